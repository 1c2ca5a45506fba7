/*
 * Checks how LoadingActivity routes a launch, based on what earlierRuns stored: to the guide pages
 * on a first run, to the city picker Left2AddCity when no city is set, and to MainActivity when
 * one is. Finishing the guide writes "isFirst" as "1", so the next launch skips it. A launch with
 * a city fetches that city's districts into the "area" config item.
 */
package com.kz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.kz.activity.GuideActivity;
import com.kz.activity.Left2AddCity;
import com.kz.activity.LoadingActivity;
import com.kz.activity.MainActivity;
import com.kz.activity.R;
import com.kz.service.MainService;

import org.junit.Test;

/** The start screen picks the guide, the city choice or the main screen. */
public class StartTest extends MainTest {

	@Test
	public void firstRunShowsTheGuideOnceThenTheCityChoice() throws Exception {
		earlierRuns("0", "0", "");
		LoadingActivity loading = launch();
		// LoadingActivity finishes as soon as it hands off to the next screen.
		assertTrue(loading.isFinishing());
		GuideActivity guide = next(loading);

		ViewPager pager = (ViewPager) guide.findViewById(R.id.whatsnew_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		pass(500);
		Button go = null;
		// The pager's child views are searched for the visible btn, rather than looking one up by
		// page index; only the last page's button is expected to be showing.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View b = pager.getChildAt(i).findViewById(R.id.btn);
			if (b.getVisibility() == View.VISIBLE) {
				go = (Button) b;
			}
		}
		assertEquals("立即体验", go.getText().toString());
		go.performClick();
		assertEquals("1", db.getConfigItem("isFirst"));
		Left2AddCity city = next(guide);
		assertEquals("0", city.getIntent().getStringExtra("source"));
		assertTrue(guide.isFinishing());

		// the next start skips the guide; with no city yet it asks for one again and fetches no area
		Left2AddCity again = next(launch());
		assertEquals("0", again.getIntent().getStringExtra("source"));
		// No queued task and an empty "area" show that no area request is made while no city is
		// set.
		assertTrue(MainService.allTask.isEmpty());
		assertEquals("", db.getConfigItem("area"));
	}

	@Test
	public void laterRunWithACityOpensTheMainScreenAndStoresTheCityAreas() throws Exception {
		earlierRuns("1", "332", "天津");
		MainActivity main = next(launch());
		settle();

		String area = db.getConfigItem("area");
		// The stored area text must contain the city name and two of its districts.
		assertTrue(area, area.contains("\"name\":\"天津\"") && area.contains("和平区") && area.contains("南开区"));
		assertEquals("天津", text(main, R.id.head_layout_tv).trim());
	}
}
