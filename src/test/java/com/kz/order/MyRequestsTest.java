package com.kz.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.kz.activity.Fragment1OrderActivity;
import com.kz.activity.Fragment1OrderPayActivity;
import com.kz.activity.Fragment1OrderPaySelectActivity;
import com.kz.activity.Left4OrderActivity;
import com.kz.activity.R;
import com.kz.activity.ServerCostActivity;
import com.kz.service.DataService;
import com.kz.service.Task;
import com.kz.util.Constant;

import java.util.LinkedHashMap;

import org.junit.Test;

import server.StubServer;

/** Job 3: my requests (Left4OrderActivity, task 17): the states, cancel (19), the deal (20), again. */
public class MyRequestsTest extends OrderTest {

	@Test
	public void eachStateShowsItsButtonsAndReason() throws Exception {
		login(TENANT);
		apply(1, 1, "100");
		payDeposit(apply(2, 1, "100"));
		manage(apply(3, 2, "100"), "agreeApply", null, null);
		manage(apply(4, 2, "100"), "cancelApply", null, null);
		manage(apply(5, 1, "100"), "refuseApply", "remark", "房子已租出");
		String done = apply(6, 2, "100");
		manage(done, "agreeApply", null, null);
		manage(done, "completeApply", null, null);
		manage(apply(4, 2, "100"), "ownCancelApply", "reason", "房东有事");
		Left4OrderActivity left4 = myRequests();

		// newest first: row i holds state 6 - i
		for (int i = 0; i < 7; i++) {
			View row = row(left4, i);
			int state = 6 - i;
			assertEquals(Constant.stateArray[state], text(row, R.id.tv2));
			assertEquals("定金:100", text(row, R.id.tv8));
			View first = row.findViewById(R.id.layout1), second = row.findViewById(R.id.layout2);
			View reason = row.findViewById(R.id.p_layout2);
			assertEquals("row " + state, state <= 2 || state == 6, shown(first));
			assertEquals("row " + state, state == 0, shown(second));
			assertEquals("row " + state, state == 3 || state == 4 || state == 6, shown(reason));
		}
		assertEquals("取消求租", text(row(left4, 6), R.id.layout1_tv1));
		assertEquals("预付定金", text(row(left4, 6), R.id.layout2_tv1));
		assertEquals("取消求租", text(row(left4, 5), R.id.layout1_tv1));
		assertEquals("确认成交", text(row(left4, 4), R.id.layout1_tv1));
		assertEquals("取消原因: 看房时间无法达成一致", text(row(left4, 3), R.id.p_layout2_tv1));
		assertEquals("取消原因: 房子已租出", text(row(left4, 2), R.id.p_layout2_tv1));
		assertEquals("重新申请", text(row(left4, 0), R.id.layout1_tv1));
		assertEquals("取消原因: 房东有事", text(row(left4, 0), R.id.p_layout2_tv1));
	}

	@Test
	public void cancelsARequest() throws Exception {
		login(TENANT);
		apply(1, 1, "100");
		Left4OrderActivity left4 = myRequests();
		row(left4, 0).findViewById(R.id.layout1).performClick();
		settle();
		assertEquals("取消成功", toast());
		View row = row(left4, 0);
		assertEquals("已取消", text(row, R.id.tv2));
		assertEquals("取消原因: 看房时间无法达成一致", text(row, R.id.p_layout2_tv1));
		assertEquals("3", requests().get(0).state);
	}

	@Test
	public void confirmsTheDealAfterTheServiceFeeIsPaid() throws Exception {
		login(TENANT);
		String applyId = apply(3, 2, "100");
		manage(applyId, "agreeApply", null, null);
		Left4OrderActivity left4 = myRequests();
		row(left4, 0).findViewById(R.id.layout1).performClick();
		ServerCostActivity fee = next(left4);
		settle();
		assertEquals("中关村小区", text(fee, R.id.tv1));
		assertEquals("整租", text(fee, R.id.tv2));
		assertEquals("+¥480", text(fee, R.id.tv_5));

		// the billing stand-in answers unpaid: 400 with key 0, no deal
		click(fee, R.id.btn1);
		Intent started = started(fee);
		Fragment1OrderPaySelectActivity select = open(started);
		assertEquals("服务费", text(select, R.id.tv1));
		assertEquals("480元", text(select, R.id.tv3));
		click(select, R.id.btn1);
		settle();
		assertTrue(select.isFinishing());
		answer(fee, select, started);
		assertEquals("支付失败了", toast());
		assertFalse(fee.isFinishing());
		assertEquals("2", requests().get(0).state);

		// paid (only this test's call marks it): the deal is confirmed through my requests (task 20)
		assertTrue(StubServer.markPaid(applyId));
		click(fee, R.id.btn1);
		started = started(fee);
		select = open(started);
		click(select, R.id.btn1);
		settle();
		answer(fee, select, started);
		settle();
		assertTrue(fee.isFinishing());
		assertEquals("确认成功", toast());
		assertEquals("已成交", text(row(left4, 0), R.id.tv2));
		assertEquals("5", requests().get(0).state);
	}

	@Test
	public void requestsAgainAfterTheLandlordCancelled() throws Exception {
		login(TENANT);
		manage(apply(4, 2, "100"), "ownCancelApply", "reason", "房东有事");
		Left4OrderActivity left4 = myRequests();
		row(left4, 0).findViewById(R.id.layout1).performClick();
		Fragment1OrderActivity order = next(left4);
		settle();
		assertEquals("东四胡同 合租小间", text(order, R.id.tv1));
		click(order, R.id.btn1);
		settle();
		Fragment1OrderPayActivity pay = next(order);
		assertEquals("100元", text(pay, R.id.tv8));
		assertEquals("0", requests().get(0).state);
		assertEquals(2, requests().size());
	}

	/** The deposit paid: the bill opened as the pay screen asks for it, and marked paid by this test. */
	private void payDeposit(String applyId) throws Exception {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("source", "1");
		map.put("price", "100");
		map.put("applyId", applyId);
		DataService.getWinXinPay(new Task(24, map));
		assertTrue(StubServer.markPaid(applyId));
	}
}
