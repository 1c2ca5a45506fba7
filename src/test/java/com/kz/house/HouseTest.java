package com.kz.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.kz.AppTest;
import com.kz.activity.Fragment1ContentActivity;
import com.kz.activity.MainActivity;
import com.kz.activity.R;
import com.kz.dto.HouseDto;
import com.kz.util.HttpUtils;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A house's screens, reached as a user reaches them: the main screen's house list of 北京 (the city
 * LoadingActivity has stored), a row of it opening the detail.
 */
public abstract class HouseTest extends AppTest {

	/** Seeded landlord of houses 1, 2 and 5, and a seeded tenant (stubs/server/seed.json). */
	static final String LANDLORD = "13800000001";
	static final String TENANT = "13900000003";

	protected MainActivity main() throws Exception {
		db.modifyConfigItem("isFirst", "1");
		db.modifyConfigItem("cityCode", "121");
		db.modifyConfigItem("cityName", "北京");
		MainActivity main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		settle();
		return main;
	}

	/** Taps the list row of this house and opens the detail it starts. */
	protected Fragment1ContentActivity openHouse(MainActivity main, String houseId) throws Exception {
		ListView list = (ListView) main.findViewById(R.id.mListView);
		tapRow(list, houseId);
		Fragment1ContentActivity detail = next(main);
		settle();
		return detail;
	}

	/** Performs the item click of the row whose HouseDto has this id (header rows included). */
	protected static void tapRow(ListView list, String houseId) {
		ListAdapter a = list.getAdapter();
		for (int pos = 0; pos < a.getCount(); pos++) {
			Object o = a.getItem(pos);
			if (o instanceof HouseDto && houseId.equals(((HouseDto) o).houseId)) {
				list.performItemClick(a.getView(pos, null, list), pos, a.getItemId(pos));
				return;
			}
		}
		throw new AssertionError("no row for house " + houseId);
	}

	/** The row view the adapter gives for this position. */
	protected static View row(ListView list, int pos) {
		return list.getAdapter().getView(pos, null, list);
	}

	/** Taps an XListView's footer ("查看更多") and lets the screen's delayed request answer. */
	protected void tapMore(ListView list) throws Exception {
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		a.getView(a.getCount() - 1, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		settle();
	}

	protected <T extends Activity> T click(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		return next(from);
	}

	/** Confirms the DialogCommon shown last. */
	protected static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Whether the label is drawn crossed out (a missing facility). */
	protected static boolean struck(TextView tv) {
		CharSequence s = tv.getText();
		return s instanceof Spanned && ((Spanned) s).getSpans(0, s.length(), StrikethroughSpan.class).length > 0;
	}

	/**
	 * Logs in on the UserLoginActivity that this screen started (with the code the stand-in server
	 * printed) and hands the login result back to the screen.
	 */
	protected void login(Activity from, String phone) throws Exception {
		Intent started = shadowOf(from).getNextStartedActivity();
		assertNotNull("the login screen was started", started);
		Activity login = open(started);
		((EditText) login.findViewById(R.id.login_phone_et)).setText(phone);
		login.findViewById(R.id.login_code_tv).performClick();
		settle();
		((EditText) login.findViewById(R.id.login_code_et)).setText(codeFor(phone));
		login.findViewById(R.id.login_btn).performClick();
		settle();
		ShadowActivity done = shadowOf(login);
		assertNotNull(done.getResultIntent());
		shadowOf(from).receiveResult(started, done.getResultCode(), done.getResultIntent());
		settle();
	}

	/** Calls the stand-in server's API as another client would (seeding questions and houses). */
	protected static JSONObject api(String path, String... keyValues) throws Exception {
		Map<String, String> p = new LinkedHashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			p.put(keyValues[i], keyValues[i + 1]);
		}
		JSONObject o = new JSONObject(HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app", path, p));
		assertEquals(o.optString("message"), "1", o.optString("returnCode"));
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
}
