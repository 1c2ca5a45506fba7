/*
 * Checks MainActivity's house list as a tenant sees it. rows reads each row's name and price
 * through the adapter, between the header and the footer. The tests pull down after a house is
 * published, load a second page past the page size of 20, and start against a refused port to
 * reach the retry view and then retry.
 */
package com.kz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.kz.activity.MainActivity;
import com.kz.activity.R;
import com.kz.activity.SerchPageItemActivity;
import com.kz.view.XListView;

import java.net.ServerSocket;
import java.util.List;

import org.junit.Test;

/** The city's house list (task 2), pull to refresh, load more (task 3), retry after a failure. */
public class HouseListTest extends MainTest {

	@Test
	public void rowsShowTheirHousesAndPullingDownReloads() throws Exception {
		MainActivity main = startMain("121", "北京");
		XListView list = tenant(main).listView;
		assertEquals(4, rows(list).size());
		View row = row(list, 0);
		assertEquals("望京花园 精装两居 南北通透", text(row, R.id.tv1));
		assertEquals("朝阳区  望京花园", text(row, R.id.tv2));
		// Only the start is compared, since tv3 goes on past the rent type and area.
		assertTrue(text(row, R.id.tv3).startsWith("整租  89㎡"));
		assertEquals("6500元/月", text(row, R.id.tv4));

		// a landlord publishes one more; pulling the list down shows it
		publish("104", "东四胡同 新房1", "");
		// A drag from y 50 down to 400 in steps of 50 starts the refresh; pass(600) runs its
		// delayed request.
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
		assertTrue(shown.toString(), shown.contains("东四胡同 新房1 2000元/月"));
	}

	@Test
	public void aFullPageOffersMoreAndTheNextPageIsAppended() throws Exception {
		for (int i = 1; i <= 17; i++) { // 21 houses in 北京, a page holds 20
			publish("103", "中关村 新房" + i, "");
		}
		MainActivity main = startMain("121", "北京");
		XListView list = tenant(main).listView;
		assertEquals(20, rows(list).size());
		// The first page came back full, so the footer stays visible and offers 查看更多.
		View footer = list.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, footer.getVisibility());
		assertEquals("查看更多", text(main, R.id.xlistview_footer_hint_textview));

		loadMore(list);
		// The second page holds one house, fewer than 20, so the footer is hidden.
		assertEquals(21, rows(list).size());
		assertEquals(View.GONE, footer.getVisibility());

		// back from the filter page with nothing changed: the list starts again at page 1
		click(main, R.id.t_but);
		SerchPageItemActivity filter = next(main);
		click(filter, R.id.btn1);
		returnTo(main, filter);
		settle();
		// Returning from the filter reloads from page 1, so the appended row is gone.
		assertEquals(20, rows(list).size());
	}

	@Test
	public void aFailedRequestShowsTheRetryViewAndRetryLoads() throws Exception {
		// A port that has been bound and closed refuses connections, so every request fails.
		ServerSocket s = new ServerSocket(0);
		String closed = "127.0.0.1:" + s.getLocalPort();
		s.close();
		// The working address is kept so it can be restored before the retry.
		String open = System.getProperty("kz.server");
		System.setProperty("kz.server", closed);
		MainActivity main = startMain("121", "北京");
		assertEquals(View.VISIBLE, main.findViewById(R.id.result_layout).getVisibility());
		assertEquals("请您检查网络,网路连接异常", toast());
		assertEquals(0, rows(tenant(main).listView).size());

		System.setProperty("kz.server", open);
		click(main, R.id.failed_btn);
		settle();
		// After a successful retry the retry view is GONE again and all four houses are listed.
		assertEquals(View.GONE, main.findViewById(R.id.result_layout).getVisibility());
		assertEquals(4, rows(tenant(main).listView).size());
	}
}
