/*
 * Checks paying a deposit through Fragment1OrderPaySelectActivity, reached either from the order's
 * pay screen or from a row in my requests. Each test first pays while the server still reports the
 * bill unpaid and checks that nothing moves on, then calls StubServer.markPaid and pays again,
 * expecting the request to reach state "1". payFromRow repeats the row path and hands the select
 * screen's result back to my requests through answer.
 */
package com.kz.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;

import com.kz.activity.Fragment1OrderActivity;
import com.kz.activity.Fragment1OrderPayActivity;
import com.kz.activity.Fragment1OrderPayReslut1Activity;
import com.kz.activity.Fragment1OrderPayReslut2Activity;
import com.kz.activity.Fragment1OrderPaySelectActivity;
import com.kz.activity.Left4OrderActivity;
import com.kz.activity.MainActivity;
import com.kz.activity.R;
import com.kz.dto.OrderDto;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StubServer;

/**
 * Paying a deposit (Fragment1OrderPaySelectActivity, task 24). The billing stand-in answers
 * unpaid; only this test's own call marks a payment paid.
 */
public class PayDepositTest extends OrderTest {

	@Test
	public void paysTheDepositFromTheOrder() throws Exception {
		logIn(NEW_TENANT);
		Fragment1OrderActivity order = requestScreen(1);
		click(order, R.id.btn1);
		settle();
		Fragment1OrderPayActivity pay = next(order);
		// markPaid needs this applyId, which is taken from the OrderDto passed to the pay screen.
		String applyId = ((OrderDto) pay.getIntent().getSerializableExtra("OrderDto")).applyId;

		click(pay, R.id.btn1);
		Fragment1OrderPaySelectActivity select = next(pay);
		assertEquals("房源定金", text(select, R.id.tv1));
		assertEquals("望京花园 精装两居 南北通透", text(select, R.id.tv2));
		assertEquals("100元", text(select, R.id.tv3));
		click(select, R.id.btn1);
		settle();
		// unpaid: back to the order, no result screens
		assertEquals("待支付", toast());
		assertTrue(select.isFinishing());
		assertNull(shadowOf(select).getNextStartedActivity());

		assertTrue(StubServer.markPaid(applyId));
		// A new select screen is opened from the same pay screen because the first one has already
		// finished.
		click(pay, R.id.btn1);
		select = next(pay);
		click(select, R.id.btn1);
		settle();
		Fragment1OrderPayReslut1Activity result1 = next(select);
		click(result1, R.id.btn1);
		assertTrue(result1.isFinishing());
		Fragment1OrderPayReslut2Activity result2 = next(result1);
		click(result2, R.id.btn1);
		assertTrue(result2.isFinishing());
		// The second result screen's button leads back to the main screen.
		assertEquals(MainActivity.class.getName(), started(result2).getComponent().getClassName());
		// The newest request is now in state "1", the same state that payDeposit in MyRequestsTest
		// produces.
		assertEquals("1", requests().get(0).state);
	}

	@Test
	public void paysTheDepositFromMyRequests() throws Exception {
		String me = logIn(NEW_TENANT);
		String applyId = apply(me, 1, "100");
		Left4OrderActivity left4 = myRequests();

		// unpaid: a result other than 1, no dialog
		Fragment1OrderPaySelectActivity select = payFromRow(left4);
		assertEquals("100元", text(select, R.id.tv3));
		// An unpaid try returns a result code other than 1, and no dialog follows.
		assertTrue(shadowOf(select).getResultCode() != 1);
		assertNull(dialog());

		// paid: result 1, and my requests shows its dialog on itself
		assertTrue(StubServer.markPaid(applyId));
		payFromRow(left4);
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shown.isShowing());
		assertEquals("支付成功", shadowOf(shown).getMessage().toString());
		// The success dialog belongs to my requests, not to the select screen, which has already
		// finished.
		assertSame(left4, ((ContextWrapper) shown.getContext()).getBaseContext());
		assertEquals("1", requests().get(0).state);
	}

	/** Taps the first row's "预付定金", pays, and hands the result back. */
	private Fragment1OrderPaySelectActivity payFromRow(Left4OrderActivity left4) throws Exception {
		// layout2 is the "预付定金" button, which only state 0 rows show.
		row(left4, 0).findViewById(R.id.layout2).performClick();
		Intent started = started(left4);
		Fragment1OrderPaySelectActivity select = open(started);
		click(select, R.id.btn1);
		settle();
		assertTrue(select.isFinishing());
		// answer hands the select screen's result to my requests for the intent that started it,
		// and that is where the dialog is decided.
		answer(left4, select, started);
		return select;
	}
}
