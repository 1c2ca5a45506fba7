/*
 * Drives the main screen's left menu: opening it from the title button and closing it with back,
 * checking where each entry leads before and after logging in, and keeping the menu working across
 * a recreate. Each test starts the main screen, taps a view by id and names the activity that tap
 * started through screen. Entries that need a user raise a login prompt until login runs, after
 * which the menu's first entry shows the user's name instead of "点击登录".
 */
package com.kz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.kz.activity.CouponActivity;
import com.kz.activity.MainActivity;
import com.kz.activity.R;

import org.junit.Test;

/** The main screen's sliding left menu and where its entries lead. */
public class MenuTest extends MainTest {

	/**
	 * The menu's left frame starts INVISIBLE, and the center frame is pushed right while the menu
	 * is open.
	 */
	@Test
	public void theMenuOpensFromTheTitleAndBackClosesIt() throws Exception {
		MainActivity main = startMain("121", "北京");
		View left = main.findViewById(R.id.left_frame);
		View center = main.findViewById(R.id.center_frame);
		assertEquals(View.INVISIBLE, left.getVisibility());

		click(main, R.id.head_layout_showLeft);
		pass(400);
		assertEquals(View.VISIBLE, left.getVisibility());
		// A positive left edge means the center frame slid right to uncover the menu.
		assertTrue(center.getLeft() > 0);

		// Back with the menu open only closes it: the activity keeps running and the center frame
		// returns to left 0.
		main.onBackPressed();
		pass(400);
		assertEquals(View.INVISIBLE, left.getVisibility());
		assertEquals(0, center.getLeft());
		assertTrue(!main.isFinishing());
	}

	@Test
	public void entriesOpenTheirScreensAndAskForLoginFirst() throws Exception {
		MainActivity main = startMain("121", "北京");
		// "点击登录" shows that no user is logged in, which the open-to-everyone checks below depend
		// on.
		assertEquals("点击登录", text(main, R.id.left_frame_layout1_tv));

		// open to everyone
		click(main, R.id.left_frame_layout9);
		assertEquals("Fragment1CompareActivity", screen(main));
		click(main, R.id.left_frame_layout10);
		// With no user the coupon entry shows a toast and still opens CouponActivity.
		assertEquals("您还没有优惠券", toast());
		CouponActivity empty = next(main);
		assertEquals("我的优惠券", text(empty, R.id.head_layout_text));
		click(main, R.id.left_frame_layout8);
		assertEquals("400-0000-000", text(dialog().getWindow().getDecorView(), R.id.content));
		// Cancelling dismisses this dialog, so the later dialog() call sees the login prompt
		// rather than this one.
		tapDialog(R.id.cancle);
		click(main, R.id.left_frame_layout1_img);
		assertEquals("UserLoginActivity", screen(main));

		// my orders asks to log in first; logging in shows the user in the menu
		click(main, R.id.left_frame_layout4);
		assertEquals("您还没登录，前去登录?", text(dialog().getWindow().getDecorView(), R.id.content));
		tapDialog(R.id.ok);
		login(main, LANDLORD);
		assertEquals("张先生", text(main, R.id.left_frame_layout1_tv));

		click(main, R.id.left_frame_layout1_img);
		assertEquals("Left1UserCenterActivity", screen(main));
		click(main, R.id.left_frame_layout3);
		assertEquals("Left3MessageActivity", screen(main));
		click(main, R.id.left_frame_layout4);
		assertEquals("Left4OrderActivity", screen(main));
		click(main, R.id.left_frame_layout5);
		assertEquals("Left5HouseActivity", screen(main));
		click(main, R.id.left_frame_layout6);
		Intent credit = started(main);
		assertEquals("我的积分", credit.getStringExtra("title"));
		// The credit page's url ends with the uid stored at login, so it only matches once login
		// has written that config item.
		assertTrue(credit.getStringExtra("url").endsWith("toMyCredit?userId=" + db.getConfigItem("uid")));
	}

	@Test
	public void aRotationBringsTheMenuAndTheListBack() throws Exception {
		earlierRuns("1", "121", "北京");
		main();
		click(mainScreen.get(), R.id.head_layout_showLeft);
		pass(400);
		// After recreate, mainScreen.get() returns the rebuilt activity, which is why the later
		// checks do not use the earlier reference.
		mainScreen.recreate();
		settle();
		MainActivity main = mainScreen.get();
		assertEquals("北京", text(main, R.id.left_frame_layout2_tv));
		click(main, R.id.left_frame_layout9);
		assertEquals("Fragment1CompareActivity", screen(main));
		// Four rows show that the house list is filled again after the rebuild.
		assertEquals(4, rows(tenant(main).listView).size());
	}

	/**
	 * The short class name begins with a dot, so ".Left4OrderActivity" becomes
	 * "Left4OrderActivity"; every dot is removed, so ".a.B" would become "aB".
	 */
	private static String screen(Activity from) {
		return started(from).getComponent().getShortClassName().replace(".", "");
	}
}
