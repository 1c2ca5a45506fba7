package com.kz.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.kz.activity.CouponActivity;
import com.kz.activity.Coupons_Activity;
import com.kz.activity.Left4OrderActivity;
import com.kz.activity.MainActivity;
import com.kz.activity.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 5: my coupons from the left menu (Coupons_Activity source "1", or CouponActivity). */
public class MyCouponsTest extends OrderTest {

	@Test
	public void withNoCouponsKeptTheMenuOpensTheEmptyScreen() throws Exception {
		MainActivity main = main();
		click(main, R.id.left_frame_layout10);
		assertEquals("您还没有优惠券", toast());
		CouponActivity empty = next(main);
		assertEquals("我的优惠券", text(empty, R.id.head_layout_text));
	}

	@Test
	public void showsBothPagesFromTheMenu() throws Exception {
		login(TENANT);
		// the service fee screen keeps the user's coupons (task 88) for the menu
		manage(apply(1, 1, "100"), "agreeApply", null, null);
		Left4OrderActivity left4 = myRequests();
		row(left4, 0).findViewById(R.id.layout1).performClick();
		open(started(left4));
		settle();

		MainActivity main = main();
		click(main, R.id.left_frame_layout10);
		Coupons_Activity coupons = next(main);
		ListView valid = list(coupons, "listView1");
		assertEquals("20", text(row(valid, 0), R.id.tv1));
		assertEquals("10", text(row(valid, 1), R.id.tv1));
		assertEquals("服务费抵用券", text(row(valid, 1), R.id.tv2));

		// the expired page, pulled down, asks again (task 88) and gets its own reply
		click(coupons, R.id.tv2);
		shadowOf(Looper.getMainLooper()).idle();
		ListView expired = list(coupons, "listView2");
		pull(expired);
		assertEquals("正在加载...", text(expired, R.id.xlistview_header_hint_textview));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		settle();
		assertEquals("下拉刷新", text(expired, R.id.xlistview_header_hint_textview));
		assertEquals("刚刚", text(expired, R.id.xlistview_header_time));
		assertEquals(View.VISIBLE, expired.getVisibility());
		View row = row(expired, 0);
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

	/** The main screen as LoadingActivity opens it when 北京 is the chosen city. */
	private MainActivity main() throws Exception {
		db.modifyConfigItem("isFirst", "1");
		db.modifyConfigItem("cityCode", "121");
		db.modifyConfigItem("cityName", "北京");
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		settle();
		return main;
	}
}
