/*
 * Checks Left4OrderActivity, the tenant's list of their own viewing requests. Each test logs in a
 * new tenant, creates requests with apply and moves them through states with manage, as the
 * landlord side would, then opens the list and reads its rows. A row's label comes from
 * Constant.stateArray, and which buttons and cancel reason it shows depends on the state.
 * Cancelling, requesting again and deposit-less requests are checked both on screen and through
 * requests(), which fetches the same data from the server.
 */
package com.kz.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.kz.activity.Fragment1OrderActivity;
import com.kz.activity.Fragment1OrderPayActivity;
import com.kz.activity.Left4OrderActivity;
import com.kz.activity.R;
import com.kz.service.DataService;
import com.kz.util.Constant;


import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

import server.StubServer;

/** My requests (Left4OrderActivity, task 17): the states, cancel (19), again (the deal: ServiceFeeTest). */
public class MyRequestsTest extends OrderTest {

	@Test
	public void eachStateShowsItsButtonsAndReason() throws Exception {
		// Seven requests are made oldest first, one for each state 0 to 6: left as applied,
		// deposit paid, agreed, cancelled, refused, completed, and cancelled by the landlord.
		String me = logIn(NEW_TENANT);
		apply(me, 1, "100");
		payDeposit(apply(me, 2, "100"));
		manage(apply(me, 3, "100"), "agreeApply");
		manage(apply(me, 4, "100"), "cancelApply");
		manage(apply(me, 5, "100"), "refuseApply", "remark", "房子已租出");
		String done = apply(me, 6, "100");
		manage(done, "agreeApply");
		manage(done, "completeApply");
		manage(apply(me, 4, "100"), "ownCancelApply", "reason", "房东有事");
		Left4OrderActivity left4 = myRequests();

		// newest first: row i holds state 6 - i
		for (int i = 0; i < 7; i++) {
			View row = row(left4, i);
			// For example, row 2 is the fifth request made, the refused one, so it has state 4 and
			// its reason comes from the refuse remark.
			int state = 6 - i;
			assertEquals(Constant.stateArray[state], text(row, R.id.tv2));
			assertEquals("定金:100", text(row, R.id.tv8));
			View first = row.findViewById(R.id.layout1), second = row.findViewById(R.id.layout2);
			View reason = row.findViewById(R.id.p_layout2);
			// shown also checks the parents, so a button inside a hidden container counts as
			// hidden. The first button appears for states 0, 1, 2 and 6, the second only for 0,
			// and the reason for 3, 4 and 6.
			assertEquals("row " + state, state <= 2 || state == 6, shown(first));
			assertEquals("row " + state, state == 0, shown(second));
			assertEquals("row " + state, state == 3 || state == 4 || state == 6, shown(reason));
		}
		assertEquals("取消求租", text(row(left4, 6), R.id.layout1_tv1));
		assertEquals("预付定金", text(row(left4, 6), R.id.layout2_tv1));
		assertEquals("取消求租", text(row(left4, 5), R.id.layout1_tv1));
		assertEquals("确认成交", text(row(left4, 4), R.id.layout1_tv1));
		// cancelApply passes no reason, so this row shows a fixed default reason.
		assertEquals("取消原因: 看房时间无法达成一致", text(row(left4, 3), R.id.p_layout2_tv1));
		assertEquals("取消原因: 房子已租出", text(row(left4, 2), R.id.p_layout2_tv1));
		assertEquals("重新申请", text(row(left4, 0), R.id.layout1_tv1));
		assertEquals("取消原因: 房东有事", text(row(left4, 0), R.id.p_layout2_tv1));
	}

	@Test
	public void cancelsARequest() throws Exception {
		String me = logIn(NEW_TENANT);
		// The deposit-less request is created first, so it becomes row 1 and the newest request is
		// the row 0 that gets cancelled.
		noDeposit(apply(me, 2, "100"));
		apply(me, 1, "100");
		Left4OrderActivity left4 = myRequests();
		row(left4, 0).findViewById(R.id.layout1).performClick();
		settle();
		assertEquals("取消成功", toast());
		View row = row(left4, 0);
		assertEquals("已取消", text(row, R.id.tv2));
		assertEquals("取消原因: 看房时间无法达成一致", text(row, R.id.p_layout2_tv1));
		assertEquals("3", requests().get(0).state);

		// the list draws the request without a deposit into that row's recycled view: no deposit shows
		ListView list = (ListView) left4.findViewById(R.id.listView);
		assertEquals("定金:100", text(row, R.id.tv8));
		// Before reuse the recycled row still shows "定金:100", so the empty text proves the adapter
		// resets tv8 for a request without cash. The adapter position adds the header count.
		assertEquals("", text(list.getAdapter().getView(1 + list.getHeaderViewsCount(), row, list), R.id.tv8));
	}

	@Test
	public void requestsAgainAfterTheLandlordCancelled() throws Exception {
		String me = logIn(NEW_TENANT);
		manage(apply(me, 4, "100"), "ownCancelApply", "reason", "房东有事");
		Left4OrderActivity left4 = myRequests();
		// For a request the landlord cancelled, the first button is "重新申请" and it opens the order
		// screen for the same house.
		row(left4, 0).findViewById(R.id.layout1).performClick();
		Fragment1OrderActivity order = next(left4);
		settle();
		assertEquals("东四胡同 合租小间", text(order, R.id.tv1));
		click(order, R.id.btn1);
		settle();
		Fragment1OrderPayActivity pay = next(order);
		assertEquals("100元", text(pay, R.id.tv8));
		// Requesting again adds a new request in state "0" and keeps the old one, giving two in
		// all.
		assertEquals("0", requests().get(0).state);
		assertEquals(2, requests().size());
	}

	/** The backend lists this request without a deposit. */
	private void noDeposit(String applyId) throws Exception {
		// Matches requests by comparing ids as strings and sets their cash to null; an id that
		// matches nothing leaves the server data unchanged.
		for (Object a : this.<List<?>>serverState("applies")) {
			if (applyId.equals(String.valueOf(fieldOf(a, "id")))) {
				Field cash = a.getClass().getDeclaredField("cash");
				cash.setAccessible(true);
				cash.set(a, null);
			}
		}
	}

	/** The deposit paid: the bill opened as the pay screen asks for it, and marked paid by this test. */
	private void payDeposit(String applyId) throws Exception {
		// Opens the bill the same way the pay screen does, then marks it paid; assertTrue makes
		// the test fail here if markPaid reports false.
		DataService.getWinXinPay(task(24, "source", "1", "price", "100", "applyId", applyId));
		assertTrue(StubServer.markPaid(applyId));
	}
}
