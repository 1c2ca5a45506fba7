package com.kz.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kz.AppTest;
import com.kz.activity.MainActivity;
import com.kz.activity.R;
import com.kz.activity.UserLoginActivity;
import com.kz.util.HttpUtils;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The user's screens are reached from the left menu of the main screen, with a city chosen (as
 * LoadingActivity opens MainActivity once a city is set), and most of them after logging in
 * through UserLoginActivity with the code the stand-in server sends.
 */
public abstract class UserTest extends AppTest {

	/** Seeded landlord of houses 1, 2 and 5 (stubs/server/seed.json). */
	static final String LANDLORD = "13800000001";

	/** The main screen, to bring it back to the front (pause, resume) as the system does. */
	protected ActivityController<MainActivity> mainScreen;

	/** The main screen as LoadingActivity opens it when 北京 is the chosen city. */
	protected MainActivity main() throws Exception {
		db.modifyConfigItem("isFirst", "1");
		db.modifyConfigItem("cityCode", "121");
		db.modifyConfigItem("cityName", "北京");
		mainScreen = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		settle();
		return mainScreen.get();
	}

	/** Logs in from the menu's avatar: code, then login; the menu gets the login result. */
	protected MainActivity login(String phone) throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.left_frame_layout1_img).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		UserLoginActivity login = open(started);
		enter(login, phone);
		ShadowActivity done = shadowOf(login);
		assertEquals(4, done.getResultCode());
		shadowOf(main).receiveResult(started, done.getResultCode(), done.getResultIntent());
		settle();
		return main;
	}

	/** A mounted SD card with room, as the phone has. */
	protected static void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
	}

	/** The last dialog shown. */
	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Asks for a code for this phone, types the code the server sent, and logs in. */
	protected void enter(UserLoginActivity login, String phone) throws Exception {
		((EditText) login.findViewById(R.id.login_phone_et)).setText(phone);
		login.findViewById(R.id.login_code_tv).performClick();
		settle();
		((EditText) login.findViewById(R.id.login_code_et)).setText(codeFor(phone));
		login.findViewById(R.id.login_btn).performClick();
		settle();
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Clicks a view of the screen and opens the screen it started. */
	protected <T extends Activity> T click(Activity from, int id) throws Exception {
		View v = from.findViewById(id);
		v.performClick();
		return next(from);
	}

	/** What another user or the landlord does on the server meanwhile, through the app's HTTP client. */
	protected static JSONObject call(String path, String... keyValues) throws Exception {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		JSONObject answer = new JSONObject(HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app", path, params));
		assertEquals(answer.toString(), "1", answer.optString("returnCode", answer.optString("code")));
		return answer;
	}

	/** Row pos (1 = first, after the pull header) of a list screen, as it is drawn and then tapped. */
	protected static View tapRow(ListView list, int pos) {
		View row = list.getAdapter().getView(pos, null, list);
		list.performItemClick(row, pos, pos);
		return row;
	}

	/** State the stand-in server holds (its Backend is package-private: read it as a test). */
	@SuppressWarnings("unchecked")
	protected <T> T serverState(String field) throws Exception {
		Field b = server.getClass().getDeclaredField("backend");
		b.setAccessible(true);
		Object backend = b.get(server);
		Field f = backend.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return (T) f.get(backend);
	}
}
