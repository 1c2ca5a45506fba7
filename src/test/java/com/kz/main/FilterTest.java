/*
 * Drives SerchPageItemActivity with real touches and clicks and checks the main list each time the
 * filter screen returns. The first test sets district, price, rent type, rooms and sort, then
 * starts over with freshProcess to show the choices come back from the filter's saved history. It
 * ends with a reset that brings back all four houses. The second test picks a decoration no house
 * has and checks the empty image and the toast.
 */
package com.kz.main;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;
import com.kz.activity.MainActivity;
import com.kz.activity.R;
import com.kz.activity.SerchPageItemActivity;
import com.kz.view.wheel.WheelView;

import java.util.Arrays;

import org.junit.Test;

/** The filter screen narrows the main list. */
public class FilterTest extends MainTest {

	@Test
	public void choicesNarrowTheListAndResetWidensItAgain() throws Exception {
		MainActivity main = startMain("121", "北京");
		click(main, R.id.t_but);
		SerchPageItemActivity filter = next(main);
		assertEquals("全北京", text(filter, R.id.layout2_tv1));

		// district wheels come from the stored area data: tap the row under 全北京
		click(filter, R.id.layout2_layout);
		assertEquals(View.VISIBLE, filter.findViewById(R.id.layout7).getVisibility());
		pass(100);
		WheelView district = (WheelView) filter.findViewById(R.id.layout7_district);
		// The tap lands one fifth of the wheel's height below its centre, on the item after 全北京,
		// which is 朝阳区.
		tap(district, district.getWidth() / 2, district.getHeight() / 2 + district.getHeight() / 5);
		assertEquals("北京  朝阳区", text(filter, R.id.layout2_tv1));

		// drag the upper price pin down to 7000
		RangeBar bar = (RangeBar) filter.findViewById(R.id.bar);
		// edge is the inset the bar keeps at each end, taken as the larger of the text size and 7
		// dp.
		float edge = Math.max(filter.getResources().getDimension(R.dimen.rangerbar_text_size),
				7 * filter.getResources().getDisplayMetrics().density);
		// x is 35% of the way along the track between the two insets, where the upper pin reads
		// 7000.
		float y = bar.getHeight() / 2f, x = edge + (bar.getWidth() - 2 * edge) * 35 / 100f;
		long t = SystemClock.uptimeMillis();
		// Pressing at the right-hand end of the track picks up the upper pin; the move then drags
		// it to x.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() - edge, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals("租金(0~7000)元", text(filter, R.id.layout3_tv1));

		click(filter, R.id.layout1_tv2); // 整租
		click(filter, R.id.layout5_tv3); // 二居
		click(filter, R.id.layout6_tv3); // 价格从低到高
		click(filter, R.id.btn1);
		returnTo(main, filter);
		settle();
		// Only 望京花园 matches all of the choices.
		assertEquals(Arrays.asList("望京花园 精装两居 南北通透 6500元/月"), rows(tenant(main).listView));

		// a new process: the choices come back from the filter's saved history and are searched again
		freshProcess();
		click(main, R.id.t_but);
		filter = next(main);
		// A chosen option is drawn in app_text_color2.
		int chosen = filter.getResources().getColor(R.color.app_text_color2);
		for (int id : new int[] { R.id.layout1_tv2, R.id.layout5_tv3, R.id.layout6_tv3 }) {
			assertEquals(chosen, ((TextView) filter.findViewById(id)).getCurrentTextColor());
		}
		assertEquals("租金(0~7000)元", text(filter, R.id.layout3_tv1));
		click(filter, R.id.btn1);
		returnTo(main, filter);
		settle();
		assertEquals(Arrays.asList("望京花园 精装两居 南北通透 6500元/月"), rows(tenant(main).listView));

		// reset puts every choice back to 不限, 毛坯 included
		click(main, R.id.t_but);
		filter = next(main);
		// 毛坯 is chosen just before the reset, so the test shows the reset clears it too.
		click(filter, R.id.layout4_tv2);
		click(filter, R.id.but_reinstall);
		assertEquals("不限  全北京", text(filter, R.id.layout2_tv1));
		assertEquals("租金(不限)", text(filter, R.id.layout3_tv1));
		click(filter, R.id.btn1);
		returnTo(main, filter);
		settle();
		assertEquals(4, rows(tenant(main).listView).size());
	}

	@Test
	public void aFilterNothingMatchesShowsTheEmptyImage() throws Exception {
		MainActivity main = startMain("121", "北京");
		click(main, R.id.t_but);
		SerchPageItemActivity filter = next(main);
		click(filter, R.id.layout4_tv2); // 毛坯: no such house
		click(filter, R.id.btn1);
		returnTo(main, filter);
		settle();
		assertEquals(0, rows(tenant(main).listView).size());
		// An empty result shows error_mainimg1, keeps the retry view GONE and toasts the no-match
		// message.
		assertEquals(View.VISIBLE, main.findViewById(R.id.error_mainimg1).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.result_layout).getVisibility());
		assertEquals("没有找到匹配条件房源", toast());
	}

	/**
	 * Sends DOWN and then UP 50 ms later at the same point; pass(10) lets the queued handlers run.
	 */
	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		pass(10);
	}

}
