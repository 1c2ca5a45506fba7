package com.kz.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kz.AppTest;
import com.kz.activity.Fragment1ContentActivity;
import com.kz.activity.Fragment1OrderActivity;
import com.kz.activity.Left4OrderActivity;
import com.kz.activity.R;
import com.kz.dto.HouseDto;
import com.kz.dto.UserDto;
import com.kz.service.DataService;
import com.kz.service.Task;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * Viewing requests, payment, service fee and coupons, run as a tenant: logged in with the code the
 * stand-in server prints (w/verfCode, w/login, stored as UserLoginActivity stores it), a house's
 * detail opened as the house list opens it.
 */
public abstract class OrderTest extends AppTest {

	/** A new user: the stand-in gives new users coupons of 20 and 10 yuan and an expired one of 50. */
	static final String TENANT = "13700000001";

	/** Logs in with the server's code and keeps the user as UserLoginActivity does. */
	protected void login(String phone) throws Exception {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("command", "verfCode");
		map.put("phoneNumber", phone);
		DataService.getCode(new Task(1, map));
		map = new LinkedHashMap<String, String>();
		map.put("command", "login");
		map.put("phoneNumber", phone);
		map.put("verfCode", codeFor(phone));
		UserDto user = DataService.login(new Task(0, map));
		db.modifyConfigItem("uid", user.id);
		db.insertUserInfo(user);
	}

	/** A house's detail as the house list opens it, with its content loaded (task 4). */
	protected Fragment1ContentActivity detail(int houseId) throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), Fragment1ContentActivity.class);
		it.putExtra("houseId", String.valueOf(houseId));
		it.putExtra("source", Fragment1ContentActivity.IN_FRAGMENT);
		Fragment1ContentActivity detail = open(it);
		settle();
		return detail;
	}

	/** The request screen from a house's detail, the promotion (task 99) answered. */
	protected Fragment1OrderActivity requestScreen(int houseId) throws Exception {
		Fragment1ContentActivity detail = detail(houseId);
		detail.findViewById(R.id.btn1).performClick();
		Fragment1OrderActivity order = next(detail);
		settle();
		return order;
	}

	/** The intent of the screen that this one started last. */
	protected static Intent started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("a screen was started", intent);
		return intent;
	}

	/** Hands a finished screen's result back to the screen that started it for that result. */
	protected void answer(Activity from, Activity finished, Intent started) {
		shadowOf(from).receiveResult(started, shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The dialog on screen now (a DialogCommon or an AlertDialog), or null. */
	protected static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Taps a button of the DialogCommon on screen (R.id.ok or R.id.cancle). */
	protected static void tapDialog(int id) {
		Dialog d = dialog();
		assertNotNull("a dialog is showing", d);
		d.findViewById(id).performClick();
	}

	/** A request made through the app's DataService (task 5) for the logged-in user; its applyId. */
	protected String apply(int houseId, int ownerId, String cash) throws Exception {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("houseId", String.valueOf(houseId));
		map.put("houseOwnId", String.valueOf(ownerId));
		map.put("userId", db.getConfigItem("uid"));
		map.put("counts", "1");
		map.put("groupType", "1");
		map.put("cash", cash);
		return DataService.sendPayRequest(new Task(5, map)).applyId;
	}

	/** A move of a request (user/applyManage, as the tenant's and the landlord's screens send it). */
	protected void manage(String applyId, String tag, String key, String value) throws Exception {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("applyId", applyId);
		map.put("tag", tag);
		if (key != null) {
			map.put(key, value);
		}
		assertEquals("1", DataService.sendOrderState(new Task(20, map)).result);
	}

	/** The logged-in user's requests as the server lists them (user/myApply), newest first. */
	protected List<HouseDto> requests() throws Exception {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userId", db.getConfigItem("uid"));
		map.put("page", "1");
		return DataService.getOrderInfoList(new Task(17, map));
	}

	/** My requests as the left menu opens it, loaded (task 17). */
	protected Left4OrderActivity myRequests() throws Exception {
		Left4OrderActivity left4 = open(new Intent(RuntimeEnvironment.getApplication(), Left4OrderActivity.class)
				.putExtra("source", 0));
		settle();
		return left4;
	}

	/** Row i of a list (after XListView's header), as the list's adapter draws it. */
	protected static View row(Activity a, int i) {
		return row((ListView) a.findViewById(R.id.listView), i);
	}

	/** A list kept in a field of the screen (Coupons_Activity's two pages use the same layout). */
	protected static ListView list(Activity a, String field) throws Exception {
		Field f = a.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return (ListView) f.get(a);
	}

	/** Row i of a list (after XListView's header), as the list's adapter draws it. */
	protected static View row(ListView list, int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** Taps a row of a list, as the list reports a tap to its listener. */
	protected static void tapRow(ListView list, View row, int i) {
		list.performItemClick(row, i + list.getHeaderViewsCount(), i);
	}

	/** Whether the view and all its parents up to the row are visible. */
	protected static boolean shown(View v) {
		for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getVisibility() != View.VISIBLE) {
				return false;
			}
		}
		return true;
	}

	/** The stand-in server's seed data (stubs/server/seed.json), read again where it makes users. */
	protected JSONObject seed() throws Exception {
		Field f = StubServer.class.getDeclaredField("backend");
		f.setAccessible(true);
		Object backend = f.get(server);
		Field s = backend.getClass().getDeclaredField("seed");
		s.setAccessible(true);
		return (JSONObject) s.get(backend);
	}
}
