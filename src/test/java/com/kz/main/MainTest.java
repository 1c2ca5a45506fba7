package com.kz.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.kz.AppTest;
import com.kz.activity.LoadingActivity;
import com.kz.activity.MainActivity;
import com.kz.activity.R;
import com.kz.activity.SerchPageItemActivity;
import com.kz.fragment.TenantFragment;
import com.kz.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Start, city and main list: each test is a new start of the app, with what earlier runs left in its database. */
abstract class MainTest extends AppTest {

	/** A new process starts with the filter screen's remembered choices at their defaults. */
	@Before
	public void freshProcess() {
		SerchPageItemActivity.rentType = "0";
		SerchPageItemActivity.decoration = "0";
		SerchPageItemActivity.room = "0";
		SerchPageItemActivity.sort = "0";
		SerchPageItemActivity.minPrice = SerchPageItemActivity.MIN_PRICE;
		SerchPageItemActivity.maxPrice = SerchPageItemActivity.MAX_PRICE;
		System.clearProperty("kz.location");
	}

	/** What earlier runs left: guide seen or not ("0" = first run), the chosen city ("0" = none), no user, tenant mode. */
	protected void earlierRuns(String isFirst, String cityCode, String cityName) {
		db.modifyConfigItem("isFirst", isFirst);
		db.modifyConfigItem("cityCode", cityCode);
		db.modifyConfigItem("cityName", cityName);
		db.modifyConfigItem("area", "");
		db.modifyConfigItem("owner", "1");
		db.modifyConfigItem("uid", "0");
	}

	/** Starts the app as the launcher does and lets the logo fade (3 s) end. */
	protected LoadingActivity launch() throws Exception {
		Intent it = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.kz.activity");
		LoadingActivity loading = open(it);
		pass(3000);
		return loading;
	}

	/** A later run with this city: the app opens MainActivity and loads the list. */
	protected MainActivity startMain(String cityCode, String cityName) throws Exception {
		earlierRuns("1", cityCode, cityName);
		MainActivity main = next(launch());
		settle();
		return main;
	}

	protected static TenantFragment tenant(MainActivity main) {
		return (TenantFragment) main.getSupportFragmentManager().findFragmentById(R.id.center_frame);
	}

	/** Each list row's house name and price, as its adapter draws them. */
	protected static List<String> rows(XListView list) {
		ListAdapter a = list.getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++) {
			View row = a.getView(i, null, list);
			out.add(((TextView) row.findViewById(R.id.tv1)).getText() + " " + ((TextView) row.findViewById(R.id.tv4)).getText());
		}
		return out;
	}

	private final Map<Activity, ActivityController<?>> screens = new HashMap<Activity, ActivityController<?>>();

	/** As AppTest.open, keeping the screen's lifecycle at hand for {@link #returnTo}. */
	@Override
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		screens.put(c.get(), c);
		return c.get();
	}

	/**
	 * The finished screen closes and the one below comes back as on a device: it was stopped while
	 * covered, then restarts, gets the result and resumes.
	 */
	protected void returnTo(Activity from, Activity finished) throws Exception {
		assertEquals("the screen closed", true, finished.isFinishing());
		ActivityController<?> c = screens.get(from);
		c.pause().stop().restart();
		answer(from, finished, finished.getIntent());
		c.resume();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
