/*
 * Checks the login screen both alone and when reached from the main menu. A login stores the
 * user's id as the "uid" config item and keeps the user in the local database, and logging out
 * sets uid back to "0" and removes the user. The tests also cover a refused wrong code, the
 * 60-second resend countdown, and how the int "flag" extra decides where a successful login goes.
 */
package com.kz.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.kz.activity.Left1ConfigActivity;
import com.kz.activity.Left1UserCenterActivity;
import com.kz.activity.MainActivity;
import com.kz.activity.R;
import com.kz.activity.UserLoginActivity;
import com.kz.service.MainService;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends UserTest {

	/**
	 * Builds the login screen from an intent carrying only the int "flag".
	 */
	private UserLoginActivity loginScreen(int flag) throws Exception {
		return open(new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class).putExtra("flag", flag));
	}

	@Test
	public void logsInFromTheMenuAndOutFromTheUserCenter() throws Exception {
		MainActivity main = loginFromMenu(LANDLORD);
		assertEquals("1", db.getConfigItem("uid"));
		assertEquals(LANDLORD, db.selectOneUserDto("1").phoneNumber);
		assertEquals("张先生", text(main, R.id.left_frame_layout1_tv));
		// task 26 gave the server the push ids saved when the push service bound
		Object user = this.<Map<Integer, Object>>serverState("users").get(1);
		assertFalse(db.getConfigItem("channelId").isEmpty());
		assertEquals(db.getConfigItem("channelId"), fieldOf(user, "channelId"));
		assertEquals(db.getConfigItem("baiduId"), fieldOf(user, "baiduId"));

		Left1UserCenterActivity center = open(main, R.id.left_frame_layout1_img);
		// Logging out needs the confirm dialog's ok; idling the main looper runs the queued work
		// before the cleared state is read.
		center.findViewById(R.id.left1_layout6).performClick();
		tapDialog(R.id.ok);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", db.getConfigItem("uid"));
		assertNull(db.selectOneUserDto("1"));
		assertTrue(center.isFinishing());
		assertEquals("点击登录", text(main, R.id.left_frame_layout1_tv));
	}

	@Test
	public void aWrongCodeIsRefused() throws Exception {
		UserLoginActivity login = loginScreen(0);
		((EditText) login.findViewById(R.id.login_phone_et)).setText(LANDLORD);
		login.findViewById(R.id.login_code_tv).performClick();
		settle();
		// codeFor reads the code the server sent, and changing its first digit makes it wrong: a
		// code starting with 1 gets a 2, and any other gets a 1.
		String code = codeFor(LANDLORD);
		((EditText) login.findViewById(R.id.login_code_et)).setText(code.startsWith("1") ? "2" + code.substring(1) : "1" + code.substring(1));
		login.findViewById(R.id.login_btn).performClick();
		settle();
		assertEquals("验证码错误", toast());
		assertEquals("0", db.getConfigItem("uid"));
		assertFalse(login.isFinishing());
	}

	@Test
	public void theCodeButtonCountsDownFromSixty() throws Exception {
		UserLoginActivity login = loginScreen(0);
		TextView codeTv = (TextView) login.findViewById(R.id.login_code_tv);
		((EditText) login.findViewById(R.id.login_phone_et)).setText("1380000000");
		// A ten-digit number is refused before any task is queued.
		codeTv.performClick();
		assertEquals("请输入正确的手机号码(11位)", toast());
		assertTrue(MainService.allTask.isEmpty());

		((EditText) login.findViewById(R.id.login_phone_et)).setText(LANDLORD);
		codeTv.performClick();
		settle();
		// The button shows 59 as soon as the request is handled. After 59 more seconds it shows 0
		// and is still disabled, and one more second restores its label and enables it.
		assertEquals("59", codeTv.getText().toString());
		assertFalse(codeTv.isEnabled());
		pass(59000);
		assertEquals("0", codeTv.getText().toString());
		assertFalse(codeTv.isEnabled());
		pass(1000);
		assertEquals("获取验证码", codeTv.getText().toString());
		assertTrue(codeTv.isEnabled());
	}

	@Test
	public void theFlagTellsWhereTheLoginReturns() throws Exception {
		// no flag: the screen says so and does nothing
		UserLoginActivity none = open(new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class));
		assertEquals("参数异常", toast());
		// performClick returns false when no click listener is set, so a screen opened without the
		// flag never wires its login button.
		assertFalse(none.findViewById(R.id.login_btn).performClick());

		// from a house or the compare list: result 2
		UserLoginActivity house = loginScreen(1);
		enter(house, "13900000011");
		// Flag 1 closes the screen with result code 2.
		assertEquals(2, shadowOf(house).getResultCode());
		assertTrue(house.isFinishing());

		// 3 goes on to the settings
		UserLoginActivity settings = loginScreen(3);
		enter(settings, "13900000012");
		assertEquals(Left1ConfigActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		// any other: the main screen, with flag "0"
		UserLoginActivity other = loginScreen(5);
		enter(other, "13900000013");
		// Any flag other than 1 and 3, here 5, starts the main screen with string flag "0".
		Intent it = shadowOf(other).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("0", it.getStringExtra("flag"));
		// Masking with CLEAR_TOP checks only that flag, whatever other flags the intent carries.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, it.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}
}
