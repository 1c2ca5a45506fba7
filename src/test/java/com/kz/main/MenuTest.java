package com.kz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kz.activity.MainActivity;
import com.kz.activity.R;
import com.kz.activity.UserLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 3: the main screen's sliding left menu and where its entries lead. */
public class MenuTest extends MainTest {

	@Test
	public void theMenuOpensFromTheTitleAndBackClosesIt() throws Exception {
		MainActivity main = startMain("121", "北京");
		View left = main.findViewById(R.id.left_frame);
		View center = main.findViewById(R.id.center_frame);
		assertEquals(View.INVISIBLE, left.getVisibility());

		click(main, R.id.head_layout_showLeft);
		pass(400);
		assertEquals(View.VISIBLE, left.getVisibility());
		assertTrue(center.getLeft() > 0);

		main.onBackPressed();
		pass(400);
		assertEquals(View.INVISIBLE, left.getVisibility());
		assertEquals(0, center.getLeft());
		assertTrue(!main.isFinishing());
	}

	@Test
	public void entriesOpenTheirScreensAndAskForLoginFirst() throws Exception {
		MainActivity main = startMain("121", "北京");
		assertEquals("点击登录", text(main, R.id.left_frame_layout1_tv));

		// open to everyone
		click(main, R.id.left_frame_layout9);
		assertEquals("Fragment1CompareActivity", started(main));
		click(main, R.id.left_frame_layout10);
		assertEquals("CouponActivity", started(main));
		assertEquals("您还没有优惠券", toast());
		click(main, R.id.left_frame_layout8);
		Dialog phone = ShadowDialog.getLatestDialog();
		assertEquals("400-0000-000", ((TextView) phone.findViewById(R.id.content)).getText().toString());
		phone.findViewById(R.id.cancle).performClick();
		click(main, R.id.left_frame_layout1_img);
		assertEquals("UserLoginActivity", started(main));

		// my orders asks to log in first; logging in shows the user in the menu
		click(main, R.id.left_frame_layout4);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您还没登录，前去登录?", ((TextView) ask.findViewById(R.id.content)).getText().toString());
		ask.findViewById(R.id.ok).performClick();
		UserLoginActivity login = next(main);
		((EditText) login.findViewById(R.id.login_phone_et)).setText("13800000001");
		click(login, R.id.login_code_tv);
		settle();
		((EditText) login.findViewById(R.id.login_code_et)).setText(codeFor("13800000001"));
		click(login, R.id.login_btn);
		settle();
		returnTo(main, login);
		assertEquals("张先生", text(main, R.id.left_frame_layout1_tv));

		click(main, R.id.left_frame_layout1_img);
		assertEquals("Left1UserCenterActivity", started(main));
		click(main, R.id.left_frame_layout3);
		assertEquals("Left3MessageActivity", started(main));
		click(main, R.id.left_frame_layout4);
		assertEquals("Left4OrderActivity", started(main));
		click(main, R.id.left_frame_layout5);
		assertEquals("Left5HouseActivity", started(main));
		click(main, R.id.left_frame_layout6);
		Intent credit = shadowOf(main).getNextStartedActivity();
		assertEquals("我的积分", credit.getStringExtra("title"));
		assertTrue(credit.getStringExtra("url").endsWith("toMyCredit?userId=" + db.getConfigItem("uid")));
	}

	private static String started(Activity from) {
		Intent it = shadowOf(from).getNextStartedActivity();
		return it.getComponent().getShortClassName().replace(".", "");
	}
}
