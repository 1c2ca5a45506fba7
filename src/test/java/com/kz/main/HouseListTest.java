package com.kz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.kz.activity.MainActivity;
import com.kz.activity.R;
import com.kz.util.HttpUtils;
import com.kz.view.XListView;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

/** Job 4: the city's house list (task 2), pull to refresh, load more (task 3), retry after a failure. */
public class HouseListTest extends MainTest {

	@Test
	public void rowsShowTheirHousesAndPullingDownReloads() throws Exception {
		MainActivity main = startMain("121", "北京");
		XListView list = tenant(main).listView;
		assertEquals(4, rows(list).size());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("望京花园 精装两居 南北通透", ((TextView) row.findViewById(R.id.tv1)).getText().toString());
		assertEquals("朝阳区  望京花园", ((TextView) row.findViewById(R.id.tv2)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.tv3)).getText().toString().startsWith("整租  89㎡"));
		assertEquals("6500元/月", ((TextView) row.findViewById(R.id.tv4)).getText().toString());

		// a landlord publishes one more; pulling the list down shows it
		publish(1, 104);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 100; y <= 400; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
		pass(600);
		settle();
		List<String> shown = rows(list);
		assertEquals(5, shown.size());
		assertTrue(shown.toString(), shown.contains("东四胡同 新房1 1500元/月"));
	}

	@Test
	public void aFullPageOffersMoreAndTheNextPageIsAppended() throws Exception {
		publish(17, 103); // 21 houses in 北京, a page holds 20
		MainActivity main = startMain("121", "北京");
		XListView list = tenant(main).listView;
		assertEquals(20, rows(list).size());
		View footer = list.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, footer.getVisibility());
		assertEquals("查看更多", text(main, R.id.xlistview_footer_hint_textview));

		((View) footer.getParent()).performClick();
		pass(600);
		settle();
		assertEquals(21, rows(list).size());
		assertEquals(View.GONE, footer.getVisibility());
	}

	@Test
	public void aFailedRequestShowsTheRetryViewAndRetryLoads() throws Exception {
		ServerSocket s = new ServerSocket(0);
		String closed = "127.0.0.1:" + s.getLocalPort();
		s.close();
		String open = System.getProperty("kz.server");
		System.setProperty("kz.server", closed);
		MainActivity main = startMain("121", "北京");
		assertEquals(View.VISIBLE, main.findViewById(R.id.result_layout).getVisibility());
		assertEquals("请您检查网络,网路连接异常", toast());
		assertEquals(0, rows(tenant(main).listView).size());

		System.setProperty("kz.server", open);
		click(main, R.id.failed_btn);
		settle();
		assertEquals(View.GONE, main.findViewById(R.id.result_layout).getVisibility());
		assertEquals(4, rows(tenant(main).listView).size());
	}

	/** Landlord 李女士 (user 2) publishes n houses in this community through the landlord steps. */
	private void publish(int n, int community) throws Exception {
		for (int i = 1; i <= n; i++) {
			String id = post("ownhouse/communityInfo", "ownUserId", "2", "comunityId", String.valueOf(community),
					"isAutoTitle", "2", "houseName", "东四胡同 新房" + i, "communityPic", "[{\"src\":\"pic/c104_1.png\",\"cover\":1}]")
					.getString("houseId");
			post("ownhouse/houseInfo", "houseId", id, "rentType", "2", "area", "12", "decoration", "2", "structureRoom", "1");
			post("ownhouse/roomInfo", "houseId", id, "name", "主卧", "roomType", "1", "area", "12",
					"housePic", "[{\"src\":\"pic/c104_1.png\"}]");
			post("ownhouse/houseDescInfo", "houseId", id, "topFloor", "1", "houseFloor", "1");
			post("ownhouse/housePriceInfo", "houseId", id, "price", "1500", "payType", "1");
		}
	}

	private static JSONObject post(String path, String... kv) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		JSONObject o = new JSONObject(HttpUtils.httpPostQuest("http://203.0.113.10:8080/fastRental/app", path, p));
		assertEquals(o.toString(), "1", o.getString("returnCode"));
		return o;
	}
}
