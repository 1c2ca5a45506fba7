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

/** Job 4: the service fee (ServerCostActivity, task 88) less the coupons picked in Coupons_Activity. */
public class ServiceFeeTest extends OrderTest {

	@Test
	public void picksCouponsAndSeesTheSum() throws Exception {
		ServerCostActivity fee = serviceFee();
		assertEquals("+¥650", text(fee, R.id.tv_5));
		Intent started = couponsFrom(fee);
		Coupons_Activity coupons = open(started);
		ListView valid = list(coupons, "listView1");
		assertEquals(2, valid.getAdapter().getCount() - valid.getHeaderViewsCount() - valid.getFooterViewsCount());
		View twenty = row(valid, 0), ten = row(valid, 1);
		assertEquals("20", text(twenty, R.id.tv1));
		assertEquals("新用户看房红包", text(twenty, R.id.tv2));
		assertEquals("10", text(ten, R.id.tv1));
		assertEquals(View.GONE, coupons.findViewById(R.id.ll_coupon).getVisibility());
		tapRow(valid, twenty, 0);
		tapRow(valid, ten, 1);
		assertTrue(twenty.findViewById(R.id.tv_but).isEnabled());
		assertEquals(View.VISIBLE, coupons.findViewById(R.id.ll_coupon).getVisibility());
		click(coupons, R.id.bnt_coupon);
		assertTrue(coupons.isFinishing());
		answer(fee, coupons, started);
		assertEquals("-¥30", text(fee, R.id.tv_6));
		assertEquals("+¥620", text(fee, R.id.tv_7));

		click(fee, R.id.btn1);
		Fragment1OrderPaySelectActivity select = next(fee);
		assertEquals("620元", text(select, R.id.tv3));
	}

	@Test
	public void couponsOverTwoHundredAreRefused() throws Exception {
		seed().getJSONArray("coupons").put(new JSONObject().put("remark", "大额券").put("min_consume", 0)
				.put("money", 190).put("type", 2).put("validDays", 30));
		ServerCostActivity fee = serviceFee();
		Intent started = couponsFrom(fee);
		Coupons_Activity coupons = open(started);
		ListView valid = list(coupons, "listView1");
		View twenty = row(valid, 0), ten = row(valid, 1), big = row(valid, 2);
		assertEquals("190", text(big, R.id.tv1));
		tapRow(valid, big, 2);
		tapRow(valid, twenty, 0);
		click(coupons, R.id.bnt_coupon);
		assertEquals("优惠券金额不能大于200元", toast());
		assertFalse(coupons.isFinishing());

		// unpicking takes a coupon off the sum; 200 in all is allowed
		tapRow(valid, twenty, 0);
		assertFalse(twenty.findViewById(R.id.tv_but).isEnabled());
		tapRow(valid, ten, 1);
		click(coupons, R.id.bnt_coupon);
		assertTrue(coupons.isFinishing());
		assertEquals(300, shadowOf(coupons).getResultCode());
		answer(fee, coupons, started);
		assertEquals("-¥200", text(fee, R.id.tv_6));
		assertEquals("+¥450", text(fee, R.id.tv_7));
	}

	/** The service fee of an agreed request for house 1 (6500 a month: 650), opened from my requests. */
	private ServerCostActivity serviceFee() throws Exception {
		login(TENANT);
		manage(apply(1, 1, "100"), "agreeApply", null, null);
		Left4OrderActivity left4 = myRequests();
		row(left4, 0).findViewById(R.id.layout1).performClick();
		ServerCostActivity fee = next(left4);
		settle();
		return fee;
	}

	private static Intent couponsFrom(ServerCostActivity fee) {
		click(fee, R.id.rl_coupon);
		return started(fee);
	}
}
