/*
 * Checks the three tabs of the message screen: order messages, answered questions and system
 * messages. The first test seeds requests, a question and its reply through api calls, then reads
 * each tab's rows and the screen a tap starts. The second begins with a user who has no messages
 * and shows the empty picture giving way to the list once a request exists.
 */
package com.kz.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.kz.activity.Fragment1CommentActivity;
import com.kz.activity.Left3MessageActivity;
import com.kz.activity.Left4OrderActivity;
import com.kz.activity.MainActivity;
import com.kz.activity.OwnerCheckActivity;
import com.kz.activity.R;
import com.kz.activity.WebViewActivity;
import com.kz.dto.HouseDto;
import com.kz.view.XListView;

import org.junit.Test;

public class MessageTest extends UserTest {

	@Test
	public void opensEachKindOfMessage() throws Exception {
		MainActivity main = loginFromMenu(LANDLORD);
		// I ask to see house 3, a tenant asks to see my house 1, and house 3's landlord answers my question
		api("user/apply", "userId", "1", "houseId", "3", "counts", "1", "groupType", "1");
		api("user/apply", "userId", "3", "houseId", "1", "counts", "2", "groupType", "2");
		api("user/comment", "userId", "1", "houseId", "3", "content", "可以短租吗？");
		api("user/replayComment", "userId", "2", "cid", "2", "content", "最短半年");

		Left3MessageActivity msgs = open(main, R.id.left_frame_layout3);
		settle();
		XListView orders = (XListView) fieldOf(msgs, "listView1");
		// Two order rows are expected, and the adapter's count is two above the number of
		// messages, so the count less 2 is compared.
		assertEquals(2, orders.getAdapter().getCount() - 2);
		// Row 0 is the tenant's request on house 1, made after mine; its img2 is hidden and the
		// tap opens the landlord's check screen for that house.
		View row = tapRow(orders, 0);
		assertEquals(View.GONE, row.findViewById(R.id.img2).getVisibility());
		Intent landlord = shadowOf(msgs).getNextStartedActivity();
		assertEquals(OwnerCheckActivity.class.getName(), landlord.getComponent().getClassName());
		assertEquals("1", ((HouseDto) landlord.getSerializableExtra("dto")).houseId);
		// Row 1 is my own request on house 3; the tap opens the order screen with source 1.
		row = tapRow(orders, 1);
		assertTrue(text(row, R.id.tv2).startsWith("您已申请看房"));
		Intent mine = shadowOf(msgs).getNextStartedActivity();
		assertEquals(Left4OrderActivity.class.getName(), mine.getComponent().getClassName());
		assertEquals(1, mine.getIntExtra("source", -1));

		// tv2 switches to the questions tab, and settle lets its list load before listView2 is
		// read.
		msgs.findViewById(R.id.tv2).performClick();
		settle();
		XListView questions = (XListView) fieldOf(msgs, "listView2");
		row = tapRow(questions, 0);
		assertEquals("房东回复了您的咨询：最短半年", text(row, R.id.tv2));
		assertEquals("整租  60㎡  海淀区", text(row, R.id.tv4));
		assertEquals("4800元/月", text(row, R.id.tv5));
		Fragment1CommentActivity comments = next(msgs);
		assertEquals("3", ((HouseDto) comments.getIntent().getSerializableExtra("dto")).houseId);

		// tv3 is the system tab; its first item opens a web view with the details title and the
		// message page from the test server.
		msgs.findViewById(R.id.tv3).performClick();
		settle();
		XListView system = (XListView) fieldOf(msgs, "listView3");
		assertEquals(2, system.getAdapter().getCount() - 2);
		row = tapRow(system, 0);
		assertEquals("北京冬季租房指南", text(row, R.id.tv1));
		WebViewActivity page = next(msgs);
		assertEquals("系统消息详情", text(page, R.id.head_layout_text));
		assertEquals("http://127.0.0.1:" + server.port() + "/fastRental/page/msg1.html",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void anEmptyKindShowsItsPicture() throws Exception {
		MainActivity main = loginFromMenu("13900000009");
		Left3MessageActivity msgs = open(main, R.id.left_frame_layout3);
		settle();
		assertEquals("没有订单消息", toast());
		assertEquals(View.GONE, ((View) fieldOf(msgs, "listView1")).getVisibility());
		assertEquals(View.VISIBLE, ((View) fieldOf(msgs, "error_img_1")).getVisibility());

		// a request of mine makes a message: back on the tab, it shows instead of the picture
		apply(db.getConfigItem("uid"), 3, "0");
		// Going to another tab and back makes the order tab load again, so the new request now
		// shows instead of the picture.
		click(msgs, R.id.tv2);
		settle();
		click(msgs, R.id.tv1);
		settle();
		XListView orders = (XListView) fieldOf(msgs, "listView1");
		assertEquals(View.VISIBLE, orders.getVisibility());
		assertEquals(View.GONE, ((View) fieldOf(msgs, "error_img_1")).getVisibility());
		assertTrue(text(row(orders, 0), R.id.tv2).startsWith("您已申请看房"));
	}
}
