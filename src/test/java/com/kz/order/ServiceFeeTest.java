package com.kz.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.kz.activity.Coupons_Activity;
import com.kz.activity.Fragment1OrderPaySelectActivity;
import com.kz.activity.Left4OrderActivity;
import com.kz.activity.R;
import com.kz.activity.ServerCostActivity;

import org.json.JSONObject;
import org.junit.Test;

import server.StubServer;

/**
 * The service fee of an agreed request (ServerCostActivity, task 88), opened from my requests,
 * less the coupons picked in Coupons_Activity; paid, the deal is confirmed (task 20).
 */
public class ServiceFeeTest extends OrderTest {

	@Test
	public void picksCouponsPaysTheFeeAndConfirmsTheDeal() throws Exception {
		this.<JSONObject>serverState("seed").getJSONArray("coupons").put(new JSONObject().put("remark", "大额券")
				.put("min_consume", 0).put("money", 190).put("type", 2).put("validDays", 30));
		String me = logIn(NEW_TENANT);
		String applyId = apply(me, 3, "100");
		manage(applyId, "agreeApply");
		Left4OrderActivity left4 = myRequests();
		row(left4, 0).findViewById(R.id.layout1).performClick();
		Intent feeStarted = started(left4);
		ServerCostActivity fee = open(feeStarted);
		settle();
		assertEquals("中关村小区", text(fee, R.id.tv1));
		assertEquals("整租", text(fee, R.id.tv2));
		assertEquals("+¥480", text(fee, R.id.tv_5));
		// with no coupon picked, the whole fee is to pay
		click(fee, R.id.btn1);
		assertEquals("480元", text(open(started(fee)), R.id.tv3));

		// the coupons: over 200 in all is refused; unpicking takes a coupon off the sum; 200 is allowed
		click(fee, R.id.rl_coupon);
		Intent started = started(fee);
		Coupons_Activity coupons = open(started);
		ListView valid = (ListView) fieldOf(coupons, "listView1");
		View twenty = row(valid, 0), ten = row(valid, 1), big = row(valid, 2);
		assertEquals("20", text(twenty, R.id.tv1));
		assertEquals("新用户看房红包", text(twenty, R.id.tv2));
		assertEquals("10", text(ten, R.id.tv1));
		assertEquals("190", text(big, R.id.tv1));
		assertEquals(View.GONE, coupons.findViewById(R.id.ll_coupon).getVisibility());
		tapRow(valid, big, 2);
		tapRow(valid, twenty, 0);
		assertTrue(twenty.findViewById(R.id.tv_but).isEnabled());
		assertEquals(View.VISIBLE, coupons.findViewById(R.id.ll_coupon).getVisibility());
		click(coupons, R.id.bnt_coupon);
		assertEquals("优惠券金额不能大于200元", toast());
		assertFalse(coupons.isFinishing());
		tapRow(valid, twenty, 0);
		assertFalse(twenty.findViewById(R.id.tv_but).isEnabled());
		tapRow(valid, ten, 1);
		click(coupons, R.id.bnt_coupon);
		assertTrue(coupons.isFinishing());
		assertEquals(300, shadowOf(coupons).getResultCode());
		answer(fee, coupons, started);
		assertEquals("-¥200", text(fee, R.id.tv_6));
		assertEquals("+¥280", text(fee, R.id.tv_7));

		// the billing stand-in answers unpaid: 400 with key 0, no deal
		click(fee, R.id.btn1);
		started = started(fee);
		Fragment1OrderPaySelectActivity select = open(started);
		assertEquals("服务费", text(select, R.id.tv1));
		assertEquals("280元", text(select, R.id.tv3));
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
		answer(left4, fee, feeStarted); // 800: the row shows the deal before the list is fetched again
		assertEquals("已成交", text(row(left4, 0), R.id.tv2));
		settle();
		assertTrue(fee.isFinishing());
		assertEquals("确认成功", toast());
		assertEquals("已成交", text(row(left4, 0), R.id.tv2));
		assertEquals("5", requests().get(0).state);
	}
}
