/*
 * Tests the viewing-request screen (OwnerCheckActivity) that a house row's 看房申请 button opens.
 * Requests are created with apply() by other logged-in users and moved between states with
 * manage() before the landlord signs in. The screen then lists them newest first, in pages of 20.
 * request() and requests() read that screen's list, and each test checks a row's state text and
 * which buttons it offers.
 */
package com.kz.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.kz.activity.OwnerCheckActivity;
import com.kz.activity.R;
import com.kz.service.DataService;
import com.kz.view.DialogOwnerCancelApply;

import java.net.ServerSocket;

import org.junit.Test;

import server.StubServer;

/** The viewing requests for one of my houses (agree, cancel, refuse); their states; paging. */
public class RequestsTest extends OwnerTest {

	/**
	 * Gets the row view for position i in the check screen's list, using the shared row helper.
	 */
	static View request(OwnerCheckActivity check, int i) {
		return row((ListView) check.findViewById(R.id.listView), i);
	}

	/**
	 * Counts the adapter inside the HeaderViewListAdapter wrapper, so the list's header and footer
	 * views are left out.
	 */
	static int requests(OwnerCheckActivity check) {
		ListView lv = (ListView) check.findViewById(R.id.listView);
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void agreesCancelsAndRefuses() throws Exception {
		// Two tenants apply for house 1, so the row label reads 看房申请(2). The later applicant,
		// 13800000002, is shown first at index 0.
		apply(loginOther(TENANT).id, 1, "0");
		apply(loginOther("13800000002").id, 1, "0");
		main = landlord();
		assertEquals("看房申请(2)", text(row("1"), R.id.layout3_tv1));
		row("1").findViewById(R.id.layout3_tv1).performClick();
		OwnerCheckActivity check = next(main);
		settle();
		assertEquals(2, requests(check));
		assertEquals("13800000002", text(request(check, 0), R.id.tv1));
		assertEquals("2人  情侣", text(request(check, 0), R.id.tv4));
		assertEquals("待看房", text(request(check, 0), R.id.tv7));

		// 同意 (44): the list reloads, the request waits for the deal and can be cancelled
		request(check, 0).findViewById(R.id.btn1).performClick();
		settle();
		assertEquals("同意操作成功", toast());
		assertEquals("待确认成交", text(request(check, 0), R.id.tv7));
		assertEquals(View.VISIBLE, request(check, 0).findViewById(R.id.btn3).getVisibility());
		assertEquals(View.GONE, request(check, 0).findViewById(R.id.btn1).getVisibility());

		// 取消 with a reason (43)
		request(check, 0).findViewById(R.id.btn3).performClick();
		DialogOwnerCancelApply why = (DialogOwnerCancelApply) dialog();
		// tv2 picks a cancel reason before ok; the cancelled row then hides its whole button area.
		why.findViewById(R.id.tv2).performClick();
		why.findViewById(R.id.ok).performClick();
		settle();
		assertEquals("房东已取消", text(request(check, 0), R.id.tv7));
		assertEquals(View.GONE, request(check, 0).findViewById(R.id.p_layout1).getVisibility());

		// 拒绝 needs a reason first (43)
		request(check, 1).findViewById(R.id.btn2).performClick();
		why = (DialogOwnerCancelApply) dialog();
		// Pressing ok with no reason picked is refused locally: a toast is shown and the dialog
		// stays up.
		why.findViewById(R.id.ok).performClick();
		assertEquals("请选择拒绝原因", toast());
		assertTrue(why.isShowing());
		why.findViewById(R.id.tv1).performClick();
		why.findViewById(R.id.ok).performClick();
		settle();
		assertEquals("已拒绝", text(request(check, 1), R.id.tv7));
		// remarkOf(1) finds the first request made, which sits at index 1 because the list is
		// newest first.
		assertEquals("房子已经租出", remarkOf(1));
	}

	@Test
	public void eachStateOffersItsActions() throws Exception {
		String tenant = loginOther(TENANT).id;
		// Seven requests for house 2 are created in the order of the expected rows below,
		// reversed, and each is driven to its own state.
		manage(apply(tenant, 2, "0"), "cancelApply");
		manage(apply(tenant, 2, "0"), "refuseApply", "remark", "有事");
		manage(apply(tenant, 2, "0"), "ownCancelApply", "reason", "有事");
		// This request is left untouched and stays 待看房.
		apply(tenant, 2, "0");
		String paid = apply(loginOther("13800000002").id, 2, "0");
		// The payment request and markPaid together move this request to 已付定金.
		DataService.getWinXinPay(task(24, "applyId", paid, "source", "1", "price", "200"));
		assertTrue(StubServer.markPaid(paid));
		manage(apply(loginOther("13700000021").id, 2, "0"), "agreeApply");
		String done = apply(loginOther("13700000022").id, 2, "0");
		manage(done, "agreeApply");
		manage(done, "completeApply");
		main = landlord();
		row("2").findViewById(R.id.layout3_tv1).performClick();
		OwnerCheckActivity check = next(main);
		settle();

		// newest first: state, then which of 同意 / 拒绝 / 取消 it offers
		String[][] rows = { { "已成交", "" }, { "待确认成交", "3" }, { "已付定金", "12" }, { "待看房", "12" },
				{ "房东已取消", "" }, { "已拒绝", "" }, { "已取消", "" } };
		assertEquals(rows.length, requests(check));
		for (int i = 0; i < rows.length; i++) {
			View r = request(check, i);
			assertEquals(rows[i][0], text(r, R.id.tv7));
			String offers = "";
			// Buttons are read only when p_layout1 is visible, so a hidden area counts as offering
			// nothing.
			if (r.findViewById(R.id.p_layout1).getVisibility() == View.VISIBLE) {
				int[] btns = { R.id.btn1, R.id.btn2, R.id.btn3 };
				for (int b = 0; b < 3; b++) {
					offers += r.findViewById(btns[b]).getVisibility() == View.VISIBLE ? String.valueOf(b + 1) : "";
				}
			}
			// The state is the assertion message, so a failure names the row it happened on.
			assertEquals(rows[i][0], rows[i][1], offers);
		}
	}

	@Test
	public void loadsMoreRequests() throws Exception {
		String tenant = loginOther(TENANT).id;
		// 40 cancelled requests plus 1 pending make 41 rows: 20 on the first page, 40 after one
		// more page, and 41 after the third. The pending one is newest and sits at index 0.
		for (int i = 0; i < 40; i++) {
			manage(apply(tenant, 1, "0"), "cancelApply");
		}
		apply(tenant, 1, "0");
		main = landlord();
		row("1").findViewById(R.id.layout3_tv1).performClick();
		OwnerCheckActivity check = next(main);
		settle();
		assertEquals(20, requests(check));
		ListView list = (ListView) check.findViewById(R.id.listView);
		loadMore(list);
		assertEquals(40, requests(check));
		assertEquals("已取消", text(request(check, 20), R.id.tv7));

		// a pull that gets no reply keeps the rows; the next page is still the third
		ServerSocket s = new ServerSocket(0);
		String closed = "127.0.0.1:" + s.getLocalPort(), open = System.getProperty("kz.server");
		s.close();
		System.setProperty("kz.server", closed);
		// A downward drag from y 10 to y 500 pulls the list to refresh; pass(600) lets the pull
		// run before the reply is waited for.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 500, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 50, 500, 0));
		pass(600);
		settle();
		// The server address is restored before asserting, so the loadMore after it reaches the
		// server.
		System.setProperty("kz.server", open);
		assertEquals(40, requests(check));
		loadMore(list);
		// The third page still arrives after the failed pull, so the pull left the paging where it
		// was.
		assertEquals(41, requests(check));
		assertEquals("已取消", text(request(check, 40), R.id.tv7));
	}

	/** The reason the server keeps with the first request (the tenant sees it as remark). */
	String remarkOf(int applyId) throws Exception {
		// Scans the applies the server kept, reading their id and remark through fieldOf; returns
		// null when no apply has that id.
		for (Object a : this.<java.util.List<Object>> serverState("applies")) {
			if (applyId == (Integer) fieldOf(a, "id")) {
				return (String) fieldOf(a, "remark");
			}
		}
		return null;
	}
}
