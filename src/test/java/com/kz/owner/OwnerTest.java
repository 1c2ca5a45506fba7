package com.kz.owner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.kz.AppTest;
import com.kz.activity.MainActivity;
import com.kz.activity.R;
import com.kz.activity.UserLoginActivity;
import com.kz.dto.HouseDto;
import com.kz.service.DataService;
import com.kz.service.Task;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The landlord's screens, reached as a user does: the main screen with 北京 chosen, logging in from
 * the left menu's avatar (code from the stand-in server), then the menu's landlord switch.
 */
public abstract class OwnerTest extends AppTest {

	/** Seeded landlord of houses 1, 2 and 5; a tenant with no houses. */
	static final String LANDLORD = "13800000001", TENANT = "13900000003";

	protected MainActivity main;
	protected ActivityController<MainActivity> mainCtl;

	/** Logged in as the landlord, the switch turned to 房东: the list holds his houses. */
	protected MainActivity landlord() throws Exception {
		db.modifyConfigItem("isFirst", "1");
		db.modifyConfigItem("cityCode", "121");
		db.modifyConfigItem("cityName", "北京");
		mainCtl = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		main = mainCtl.get();
		settle();
		main.findViewById(R.id.left_frame_layout1_img).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		UserLoginActivity login = open(started);
		((EditText) login.findViewById(R.id.login_phone_et)).setText(LANDLORD);
		login.findViewById(R.id.login_code_tv).performClick();
		settle();
		((EditText) login.findViewById(R.id.login_code_et)).setText(codeFor(LANDLORD));
		login.findViewById(R.id.login_btn).performClick();
		settle();
		ShadowActivity done = shadowOf(login);
		shadowOf(main).receiveResult(started, done.getResultCode(), done.getResultIntent());
		settle();
		CheckBox sw = (CheckBox) main.findViewById(R.id.cb1);
		sw.performClick();
		settle();
		assertEquals("0", db.getConfigItem("owner"));
		return main;
	}

	protected ListView list() {
		return (ListView) main.findViewById(R.id.mListView);
	}

	@SuppressWarnings("unchecked")
	protected List<HouseDto> houses() {
		ListView lv = list();
		android.widget.ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		java.util.ArrayList<HouseDto> out = new java.util.ArrayList<HouseDto>();
		for (int i = 0; i < a.getCount(); i++) {
			out.add((HouseDto) a.getItem(i));
		}
		return out;
	}

	/** The row the list's adapter draws for this house (its listeners are the real ones). */
	protected View row(String houseId) {
		ListView lv = list();
		android.widget.ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (houseId.equals(((HouseDto) a.getItem(i)).houseId)) {
				return a.getView(i, null, lv);
			}
		}
		throw new AssertionError("no row for house " + houseId);
	}

	protected HouseDto house(String houseId) {
		for (HouseDto h : houses()) {
			if (houseId.equals(h.houseId)) {
				return h;
			}
		}
		return null;
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** One call of the app's DataService, as MainService would make it. */
	protected static Task task(int id, String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return new Task(id, m);
	}

	/** Logs a second user in through DataService (w/verfCode, w/login); returns the user id. */
	protected static String loginOther(String phone) throws Exception {
		DataService.getCode(task(1, "command", "verfCode", "phoneNumber", phone));
		return DataService.login(task(0, "command", "login", "phoneNumber", phone, "verfCode", codeFor(phone))).id;
	}

	/** State the stand-in server holds (its Backend is package-private). */
	@SuppressWarnings("unchecked")
	protected <T> T serverState(String name) throws Exception {
		java.lang.reflect.Field b = server.getClass().getDeclaredField("backend");
		b.setAccessible(true);
		Object backend = b.get(server);
		java.lang.reflect.Field f = backend.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(backend);
	}

	/** Taps the list's footer (查看更多): the screen asks for the next page. */
	protected void loadMore(ListView lv) throws Exception {
		HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
		a.getView(a.getCount() - 1, null, lv).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		settle();
	}
}
