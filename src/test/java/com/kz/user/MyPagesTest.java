package com.kz.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.kz.activity.Fragment1ContentActivity;
import com.kz.activity.Left5HouseActivity;
import com.kz.activity.MainActivity;
import com.kz.activity.R;
import com.kz.activity.WebViewActivity;
import com.kz.dto.HouseDto;
import com.kz.view.XListView;

import org.junit.Test;

public class MyPagesTest extends UserTest {

	@Test
	public void myHousesOpenTheirDetail() throws Exception {
		MainActivity main = login(LANDLORD);
		HouseDto kept = new HouseDto();
		kept.houseId = "4";
		kept.houseName = "东四胡同 合租小间";
		kept.rentType = "2";
		kept.area = "15";
		kept.price = "1800";
		db.insertCollectionDto(kept);
		call("user/comment", "userId", "1", "houseId", "3", "content", "可以短租吗？");

		Left5HouseActivity houses = click(main, R.id.left_frame_layout5);
		XListView favourites = (XListView) fieldOf(houses, "listView1");
		assertEquals("合租", text(tapRow(favourites, 1), R.id.tv3));
		Fragment1ContentActivity detail = next(houses);
		assertEquals("4", detail.getIntent().getStringExtra("houseId"));

		houses.findViewById(R.id.tv2).performClick();
		settle();
		XListView asked = (XListView) fieldOf(houses, "listView2");
		assertEquals(1, asked.getAdapter().getCount() - 2);
		assertEquals("中关村小区 一居室", text(tapRow(asked, 1), R.id.tv1));
		detail = next(houses);
		assertEquals("3", detail.getIntent().getStringExtra("houseId"));
	}

	@Test
	public void myPointsPage() throws Exception {
		MainActivity main = login(LANDLORD);
		WebViewActivity points = click(main, R.id.left_frame_layout6);
		assertEquals("我的积分", text(points, R.id.head_layout_text));
		assertEquals("http://127.0.0.1:" + server.port() + "/fastRental/app/user/toMyCredit?userId=1",
				shadowOf((WebView) points.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
