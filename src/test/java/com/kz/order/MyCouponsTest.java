package com.kz.order;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.kz.activity.Coupons_Activity;
import com.kz.activity.Left4OrderActivity;
import com.kz.activity.MainActivity;
import com.kz.activity.R;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

/** My coupons from the left menu (Coupons_Activity source "1", or CouponActivity). */
public class MyCouponsTest extends OrderTest {

	@Test
	public void showsBothPagesFromTheMenu() throws Exception {
		String me = logIn(NEW_TENANT);
		// the service fee screen keeps the user's coupons (task 88) for the menu
		manage(apply(me, 1, "100"), "agreeApply");
		Left4OrderActivity left4 = myRequests();
		row(left4, 0).findViewById(R.id.layout1).performClick();
		next(left4);
		settle();

		MainActivity main = main();
		click(main, R.id.left_frame_layout10);
		Coupons_Activity coupons = next(main);
		ListView valid = (ListView) fieldOf(coupons, "listView1");
		assertEquals("20", text(row(valid, 0), R.id.tv1));
		assertEquals("10", text(row(valid, 1), R.id.tv1));
		assertEquals("服务费抵用券", text(row(valid, 1), R.id.tv2));

		// the expired page, pulled down, asks again (task 88) and shows its own reply: the 10 has expired since
		for (Object c : this.<List<Object>>serverState("coupons")) {
			if (fieldOf(c, "user").toString().equals(me) && (Double) fieldOf(c, "money") == 10) {
				Field end = c.getClass().getDeclaredField("end");
				end.setAccessible(true);
				end.set(c, "2015-01-01");
			}
		}
		click(coupons, R.id.tv2);
		ListView expired = (ListView) fieldOf(coupons, "listView2");
		pull(expired);
		assertEquals("正在加载...", text(expired, R.id.xlistview_header_hint_textview));
		pass(600);
		settle();
		assertEquals("下拉刷新", text(expired, R.id.xlistview_header_hint_textview));
		assertEquals("刚刚", text(expired, R.id.xlistview_header_time));
		assertEquals(View.VISIBLE, expired.getVisibility());
		assertEquals(2, expired.getAdapter().getCount() - 2);
		assertEquals("10", text(row(expired, 0), R.id.tv1));
		View row = row(expired, 1);
		assertEquals("50", text(row, R.id.tv1));
		assertEquals("双十一限时券", text(row, R.id.tv2));
	}

	/** A finger drawn down the list from its top, as far as a screen. */
	private static void pull(ListView list) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 50, 500, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 150, MotionEvent.ACTION_UP, 50, 500, 0));
	}
}
