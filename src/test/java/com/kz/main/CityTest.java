/*
 * Covers three ways of choosing a city: a first run that launches into Left2AddCity, the left menu
 * of a running main screen, and the located city. Each choice is checked where it lands: cityCode
 * and cityName in the config table, the area list fetched afterwards, and the main screen's
 * header, menu label and list. Cities not yet open are refused with a toast, leaving the stored
 * code unchanged.
 */
package com.kz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.kz.activity.Left2AddCity;
import com.kz.activity.MainActivity;
import com.kz.activity.R;
import com.kz.view.CityLetterListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Choosing a city (hot cities, the lettered list, the located city) and getting its areas. */
public class CityTest extends MainTest {

	@Test
	public void aHotCityOnTheFirstRunOpensTheMainScreenForIt() throws Exception {
		// The guide has been seen but no city is stored, so the launch goes to the chooser instead
		// of MainActivity.
		earlierRuns("1", "0", "");
		Left2AddCity city = next(launch());
		assertEquals("切换城市", text(city, R.id.head_layout_text));
		assertEquals("北京", text(city, R.id.location_hot_city_tv1));

		click(city, R.id.location_hot_city_tv1);
		// The code and name are written when the city is tapped; the area list appears only after
		// settle, once its request has answered.
		assertEquals("121", db.getConfigItem("cityCode"));
		assertEquals("北京", db.getConfigItem("cityName"));
		settle();
		String area = db.getConfigItem("area");
		assertTrue(area, area.contains("朝阳区") && area.contains("海淀区") && area.contains("东城区"));

		MainActivity main = next(city);
		settle();
		assertEquals("北京", text(main, R.id.head_layout_tv).trim());
		assertEquals("北京", text(main, R.id.left_frame_layout2_tv));
		assertEquals(4, rows(tenant(main).listView).size());
	}

	@Test
	public void theLetterIndexAndTheListChangeTheCityFromTheMenu() throws Exception {
		MainActivity main = startMain("121", "北京");
		click(main, R.id.left_frame_layout2);
		// The chooser is built from the intent the menu started, and its controller is kept so the
		// screen can be destroyed at the end.
		ActivityController<Left2AddCity> cityScreen = Robolectric.buildActivity(Left2AddCity.class, started(main)).setup();
		Left2AddCity city = cityScreen.get();
		assertEquals("1", city.getIntent().getStringExtra("source"));
		View overlay = (View) fieldOf(city, "overlay");
		assertTrue(overlay.isAttachedToWindow()); // the letter overlay is a window of its own

		// the list is grouped by the first letter of the pinyin, each group under its letter
		ListView list = (ListView) city.findViewById(R.id.list_view);
		View first = row(list, 0);
		assertEquals("B", text(first, R.id.alpha));
		assertEquals("北京", text(first, R.id.name));

		// touching T on the index bar moves the list to 天津
		CityLetterListView letters = (CityLetterListView) city.findViewById(R.id.MyLetterListView01);
		// The index bar has 27 equal cells, # then A to Z. T sits at index 20, and the added 0.5
		// aims at the middle of its cell.
		float y = letters.getHeight() * (20 + 0.5f) / 27; // "#", A..Z: T is the 21st
		long t = SystemClock.uptimeMillis();
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
		pass(100);
		// The jump may set a selection or only scroll, so the row is taken from the selected
		// position when there is one, otherwise from the first visible one.
		int pos = list.getSelectedItemPosition() < 0 ? list.getFirstVisiblePosition() : list.getSelectedItemPosition();
		View row = row(list, pos);
		assertEquals("T", text(row, R.id.alpha));
		assertEquals("天津", text(row, R.id.name));

		tapRow(list, row, pos);
		assertEquals("332", db.getConfigItem("cityCode"));
		settle();
		assertTrue(db.getConfigItem("area").contains("南开区"));
		// returnTo replays the main screen's stop, restart, result and resume, and the main screen
		// then shows the new city and its houses.
		returnTo(main, city);
		settle();
		assertEquals("天津", text(main, R.id.left_frame_layout2_tv));
		assertEquals("天津", text(main, R.id.head_layout_tv).trim());
		assertEquals(Arrays.asList("和平里 两居整租 2600元/月", "南开花园 合租朝南卧室 900元/月"),
				rows(tenant(main).listView));

		// Destroying the chooser must also remove the overlay window; pass(0) runs the posts that
		// are already due.
		cityScreen.pause().stop().destroy(); // the closed screen takes its overlay with it
		pass(0);
		assertFalse(overlay.isAttachedToWindow());
	}

	@Test
	public void theLocatedCityIsChosenWhileCitiesNotOpenAreRefused() throws Exception {
		// kz.location supplies the located city, 天津市, with code 332.
		System.setProperty("kz.location", "天津市,332,39.12");
		earlierRuns("1", "0", "");
		Left2AddCity city = next(launch());
		pass(100);
		assertEquals("天津市", text(city, R.id.location_city_tv));

		// The third hot city is not open: a toast appears, cityCode stays "0" and no screen
		// starts.
		click(city, R.id.location_hot_city_tv3);
		assertEquals("城市暂未开通!", toast());
		assertEquals("0", db.getConfigItem("cityCode"));
		assertTrue(shadowOf(city).peekNextStartedActivity() == null);

		// The located city is accepted and stored as 天津, without the 市.
		click(city, R.id.location_city_layout);
		assertEquals("天津", db.getConfigItem("cityName"));
		assertEquals("332", db.getConfigItem("cityCode"));
		MainActivity main = next(city);
		settle();
		assertEquals("天津", text(main, R.id.head_layout_tv).trim());
	}
}
