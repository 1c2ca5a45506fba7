package com.kz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.kz.activity.MainActivity;
import com.kz.activity.R;
import com.kz.activity.UserLoginActivity;
import com.kz.dto.HouseDto;
import com.kz.dto.OrderDto;
import com.kz.dto.UserDto;
import com.kz.service.DataService;
import com.kz.service.DbSqliteService;
import com.kz.service.MainService;
import com.kz.service.Task;
import com.kz.util.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * Runs the app as its host would: the stand-in server on a free local port (kz.server points the app
 * at it), the application created by Robolectric, and MainService created from the start request
 * that KzApplication made. Screens are opened from the intents the app itself starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
	private static PrintStream out;

	/** Seeded landlord of houses 1, 2 and 5, and a seeded tenant (stubs/server/seed.json). */
	protected static final String LANDLORD = "13800000001", TENANT = "13900000003";

	protected StubServer server;
	protected MainService service;
	protected DbSqliteService db;
	/** The main screen of {@link #main()}, to bring it back to the front as the system does. */
	protected ActivityController<MainActivity> mainScreen;

	@Before
	public void startHost() throws Exception {
		if (out == null) {
			out = System.out;
			System.setOut(new PrintStream(new TeeStream(out), true, "UTF-8"));
		}
		server = StubServer.start(0);
		System.setProperty("kz.server", "127.0.0.1:" + server.port());
		MainService.allActivity.clear();
		MainService.allTask.clear();
		shareDatabaseFolder();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull("KzApplication starts MainService", started);
		service = Robolectric.buildService(MainService.class, started).create().get();
		db = new DbSqliteService(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopHost() {
		service.isrun = false;
		server.stop();
	}

	/**
	 * Robolectric gives each test a new data folder, while DbSqliteService keeps the path of the
	 * first one in a static (as on a device, where it never changes). KzApplication has just copied
	 * the bundled database to that path: this test's databases folder is pointed at it.
	 */
	private void shareDatabaseFolder() throws Exception {
		Field f = DbSqliteService.class.getDeclaredField("DB_PATH");
		f.setAccessible(true);
		Path copied = Paths.get((String) f.get(null)).getParent();
		Path mine = RuntimeEnvironment.getApplication().getDatabasePath("kz.db").toPath().getParent();
		if (!Files.isSameFile(copied, mine)) {
			Files.deleteIfExists(mine.resolve("kz.db"));
			Files.delete(mine);
			Files.createSymbolicLink(mine, copied);
		}
	}

	/** Runs the main looper until the condition holds (tasks answer from MainService's thread). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until every queued task has been answered. */
	protected void settle() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MainService.allTask.isEmpty();
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper for this long (delayed posts, animations). */
	protected static void pass(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Opens a screen as the system would for this intent. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The intent of the screen that this one started last. */
	protected static Intent started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("a screen was started", intent);
		return intent;
	}

	/** Opens the screen that this one started last. */
	protected <T extends Activity> T next(Activity from) throws Exception {
		return open(started(from));
	}

	/** Taps a view of the screen and opens the screen it started. */
	protected <T extends Activity> T open(Activity from, int id) throws Exception {
		click(from, id);
		return next(from);
	}

	/** Hands a finished screen's result back to the screen that started it for that result. */
	protected static void answer(Activity from, Activity finished, Intent started) {
		shadowOf(from).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** Taps a view of the screen; the main looper runs what the tap posted. */
	protected static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	protected static void click(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The dialog on screen now (a DialogCommon or an AlertDialog), or null. */
	protected static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Taps a button of the dialog on screen (R.id.ok or R.id.cancle). */
	protected static void tapDialog(int id) {
		Dialog d = dialog();
		assertNotNull("a dialog is showing", d);
		d.findViewById(id).performClick();
	}

	/** Row i of a list (after its headers), as the list's adapter draws it. */
	protected static View row(ListView list, int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** Draws row i and taps it; the row tapped. */
	protected static View tapRow(ListView list, int i) {
		return tapRow(list, row(list, i), i);
	}

	/** Taps this drawn row i, as the list reports a tap to its listener. */
	protected static View tapRow(ListView list, View row, int i) {
		list.performItemClick(row, i + list.getHeaderViewsCount(), i);
		return row;
	}

	/** The row (after the headers) whose HouseDto has this id. */
	protected static int rowOf(ListView list, String houseId) {
		ListAdapter a = list.getAdapter();
		for (int pos = 0; pos < a.getCount(); pos++) {
			Object o = a.getItem(pos);
			if (o instanceof HouseDto && houseId.equals(((HouseDto) o).houseId)) {
				return pos - list.getHeaderViewsCount();
			}
		}
		throw new AssertionError("no row for house " + houseId);
	}

	/** Taps an XListView's footer (查看更多) and lets the screen's delayed request answer. */
	protected void loadMore(ListView list) throws Exception {
		ListAdapter a = list.getAdapter();
		a.getView(a.getCount() - 1, null, list).performClick();
		pass(600);
		settle();
	}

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

	/** Asks for a code for this phone, types the code the server sent, and logs in. */
	protected UserLoginActivity enter(UserLoginActivity login, String phone) throws Exception {
		((EditText) login.findViewById(R.id.login_phone_et)).setText(phone);
		login.findViewById(R.id.login_code_tv).performClick();
		settle();
		((EditText) login.findViewById(R.id.login_code_et)).setText(codeFor(phone));
		login.findViewById(R.id.login_btn).performClick();
		settle();
		return login;
	}

	/** Logs in on the login screen that this screen started and hands the result back to it. */
	protected UserLoginActivity login(Activity from, String phone) throws Exception {
		Intent started = started(from);
		UserLoginActivity login = enter(this.<UserLoginActivity>open(started), phone);
		assertNotNull(shadowOf(login).getResultIntent());
		answer(from, login, started);
		settle();
		return login;
	}

	/** Logs in from the avatar of a new main screen's menu (the login answers 4). */
	protected MainActivity loginFromMenu(String phone) throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.left_frame_layout1_img).performClick();
		assertEquals(4, shadowOf(login(main, phone)).getResultCode());
		return main;
	}

	/** Logged in as the landlord, the menu's switch turned to 房东: the list holds his houses. */
	protected MainActivity landlord() throws Exception {
		MainActivity main = loginFromMenu(LANDLORD);
		main.findViewById(R.id.cb1).performClick();
		settle();
		assertEquals("0", db.getConfigItem("owner"));
		return main;
	}

	/** Another client logs in through DataService (w/verfCode, w/login), as UserLoginActivity sends it. */
	protected static UserDto loginOther(String phone) throws Exception {
		assertEquals("1", DataService.getCode(task(1, "command", "verfCode", "phoneNumber", phone)).result);
		UserDto user = DataService.login(task(0, "command", "login", "phoneNumber", phone, "verfCode", codeFor(phone)));
		assertEquals("1", user.result);
		return user;
	}

	/** This app logged in without its login screen: the user kept as UserLoginActivity keeps it; the id. */
	protected String logIn(String phone) throws Exception {
		UserDto user = loginOther(phone);
		db.modifyConfigItem("uid", user.id);
		db.insertUserInfo(user);
		return user.id;
	}

	/** One call of the app's DataService, as MainService would make it. */
	protected static Task task(int id, String... keyValues) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			m.put(keyValues[i], keyValues[i + 1]);
		}
		return new Task(id, m);
	}

	/** A viewing request (task 5) of this user for this house; its applyId. */
	protected static String apply(String userId, int houseId, String cash) throws Exception {
		OrderDto o = DataService.sendPayRequest(task(5, "houseId", String.valueOf(houseId), "userId", userId,
				"counts", "2", "groupType", "3", "cash", cash));
		assertEquals("1", o.result);
		return o.applyId;
	}

	/** A move of a request (user/applyManage, task 20), as the tenant's and the landlord's screens send it. */
	protected static void manage(String applyId, String tag, String... keyValues) throws Exception {
		Task t = task(20, keyValues);
		t.getTaskParam().put("applyId", applyId);
		t.getTaskParam().put("tag", tag);
		assertEquals("1", DataService.sendOrderState(t).result);
	}

	/** What another client does on the server meanwhile, through the app's HTTP client. */
	protected static JSONObject api(String path, String... keyValues) throws Exception {
		JSONObject o = new JSONObject(HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app", path,
				task(0, keyValues).getTaskParam()));
		assertEquals(o.toString(), "1", o.optString("returnCode", o.optString("code")));
		return o;
	}

	/** A one-bedroom house that landlord 2 publishes in this community; returns its id. */
	protected static String publish(String community, String name, String houseHold) throws Exception {
		String id = api("ownhouse/communityInfo", "ownUserId", "2", "comunityId", community, "isAutoTitle", "2",
				"houseName", name, "communityPic", "[{\"src\":\"pic/new.png\"}]").getString("houseId");
		api("ownhouse/houseInfo", "houseId", id, "rentType", "1", "area", "30", "decoration", "2",
				"structureRoom", "1", "structureHall", "0", "structureCookroom", "0", "structureToilet", "0",
				"houseHold", houseHold);
		api("ownhouse/roomInfo", "houseId", id, "name", "主卧", "roomType", "1", "area", "30", "towards", "2",
				"houseHold", "1", "housePic", "[{\"src\":\"pic/room.png\"}]");
		api("ownhouse/houseDescInfo", "houseId", id, "topFloor", "2", "houseFloor", "6");
		api("ownhouse/housePriceInfo", "houseId", id, "price", "2000", "payType", "1", "selfCost", "1");
		return id;
	}

	/** State the stand-in server holds (its Backend is package-private: read it as a test). */
	@SuppressWarnings("unchecked")
	protected <T> T serverState(String name) throws Exception {
		return (T) fieldOf(fieldOf(server, "backend"), name);
	}

	/** A field that no view id reaches (a pager's second list shares the first one's id). */
	protected static Object fieldOf(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The verification code the stand-in server printed for this phone. */
	protected static String codeFor(String phone) throws Exception {
		Matcher m = Pattern.compile(Pattern.quote(phone) + ": (\\d+)").matcher(LOG.toString("UTF-8"));
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		assertNotNull("the server printed a code", code);
		return code;
	}

	private static class TeeStream extends java.io.OutputStream {
		private final PrintStream to;

		TeeStream(PrintStream to) {
			this.to = to;
		}

		@Override
		public void write(int b) {
			to.write(b);
			synchronized (LOG) {
				LOG.write(b);
			}
		}

		@Override
		public void write(byte[] b, int off, int len) {
			to.write(b, off, len);
			synchronized (LOG) {
				LOG.write(b, off, len);
			}
		}
	}
}
