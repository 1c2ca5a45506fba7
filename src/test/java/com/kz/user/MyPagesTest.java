/*
 * Checks two pages reached from the landlord's menu. The houses-I-asked-about list fills in once a
 * question is posted and opens the house detail; the points page is loaded in a web view with the
 * user id.
 */
package com.kz.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.kz.activity.Fragment1ContentActivity;
import com.kz.activity.Left5HouseActivity;
import com.kz.activity.MainActivity;
import com.kz.activity.R;
import com.kz.activity.WebViewActivity;
import com.kz.view.XListView;

import org.junit.Test;

public class MyPagesTest extends UserTest {

	@Test
	public void myHousesOpenTheirDetail() throws Exception {
		MainActivity main = loginFromMenu(LANDLORD);

		// the houses I asked about (the favourites: DetailTest.sharesTheHouse): none yet, then one
		Left5HouseActivity houses = open(main, R.id.left_frame_layout5);
		houses.findViewById(R.id.tv2).performClick();
		settle();
		XListView asked = (XListView) fieldOf(houses, "listView2");
		assertEquals(View.GONE, asked.getVisibility());
		api("user/comment", "userId", "1", "houseId", "3", "content", "可以短租吗？");
		// Tapping tv1 and then tv2 leaves the tab and comes back, so the list loads again with the
		// new question.
		click(houses, R.id.tv1);
		click(houses, R.id.tv2);
		settle();
		assertEquals(View.VISIBLE, asked.getVisibility());
		assertEquals(View.GONE, ((View) fieldOf(houses, "error_img2")).getVisibility());
		assertEquals(1, asked.getAdapter().getCount() - 2);
		assertEquals("中关村小区 一居室", text(tapRow(asked, 0), R.id.tv1));
		Fragment1ContentActivity detail = next(houses);
		// The detail screen gets the house id as a string extra, not the HouseDto that the message
		// screens pass.
		assertEquals("3", detail.getIntent().getStringExtra("houseId"));
	}

	@Test
	public void myPointsPage() throws Exception {
		MainActivity main = loginFromMenu(LANDLORD);
		WebViewActivity points = open(main, R.id.left_frame_layout6);
		assertEquals("我的积分", text(points, R.id.head_layout_text));
		assertEquals("http://127.0.0.1:" + server.port() + "/fastRental/app/user/toMyCredit?userId=1",
				shadowOf((WebView) points.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
