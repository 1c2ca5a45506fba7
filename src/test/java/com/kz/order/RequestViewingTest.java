/*
 * Checks making a viewing request in Fragment1OrderActivity, reached from a house's detail through
 * its photo page or directly through requestScreen. It covers a logged-in request that opens the
 * pay screen and updates the detail and photo buttons, a login prompt for a logged-out user, the
 * one-yuan deposit promotion switched on in the server seed, the RangeBar that sets the deposit,
 * and a zero deposit that becomes a direct request. Results are checked on screen and through
 * DataService calls to the server.
 */
package com.kz.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.appyvet.rangebar.RangeBar;
import com.kz.activity.Fragment1ContentActivity;
import com.kz.activity.Fragment1ContentPicActivity;
import com.kz.activity.Fragment1OrderActivity;
import com.kz.activity.Fragment1OrderPayActivity;
import com.kz.activity.R;
import com.kz.dto.CheckDto;
import com.kz.dto.HouseDto;
import com.kz.service.DataService;
import com.kz.service.MainService;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** A viewing request from a house's detail (Fragment1OrderActivity, tasks 99 and 5). */
public class RequestViewingTest extends OrderTest {

	@Test
	public void requestsFromTheDetailAndShowsTheOrder() throws Exception {
		logIn(NEW_TENANT);
		Fragment1ContentActivity detail = detail(1);
		// The photo page's btn1 leads to the order screen, keeping the detail and the photo page
		// open beneath it.
		click(detail, R.id.pic_layout);
		Fragment1ContentPicActivity photos = next(detail);
		click(photos, R.id.btn1);
		Fragment1OrderActivity order = next(photos);
		settle();
		assertEquals("望京花园 精装两居 南北通透", text(order, R.id.tv1));
		assertEquals("整租", text(order, R.id.tv3));
		// no promotion in the seed: a plain 100 yuan
		assertEquals(View.GONE, order.findViewById(R.id.tv_strickout).getVisibility());
		// With no promotion, the struck-out price is hidden and the plain price shows in
		// tv_strickout_too.
		assertEquals("￥100", text(order, R.id.tv_strickout_too));

		// These picks are read back at the end through the landlord's application list.
		click(order, R.id.person_tv3);
		click(order, R.id.sex_tv2);
		click(order, R.id.btn1);
		settle();
		assertTrue(order.isFinishing());
		Fragment1OrderPayActivity pay = next(order);
		assertEquals("望京花园 精装两居 南北通透", text(pay, R.id.tv1));
		// The pay screen shows an order number beginning "KZ" next to the 100 yuan deposit.
		assertTrue(text(pay, R.id.tv7).startsWith("KZ"));
		assertEquals("100元", text(pay, R.id.tv8));
		assertEquals("立即支付", text(pay, R.id.btn1));
		// the detail and its photos both hear of the request
		assertEquals("您已申请", text(detail, R.id.btn1));
		assertEquals("您已申请", text(photos, R.id.btn1));

		// the landlord sees 3 people, group 2 (女生)
		List<CheckDto> applies = DataService.getHouseApplys(task(41, "userId", "1", "houseId", "1", "page", "1"));
		assertEquals("3", applies.get(0).counts);
		assertEquals("2", applies.get(0).groupType);
		// The landlord's view carries the deposit as cash "100", the same amount the pay screen
		// shows.
		assertEquals("100", applies.get(0).cash);
	}

	@Test
	public void loggedOutItAsksForLoginFirst() throws Exception {
		Fragment1ContentActivity detail = detail(3);
		click(detail, R.id.pic_layout);
		Fragment1ContentPicActivity photos = next(detail);
		click(photos, R.id.btn1);
		Fragment1OrderActivity order = next(photos);
		settle();
		click(order, R.id.btn1);
		assertEquals("您当前还未登陆，请先登陆后使用此功能", text(dialog().getWindow().getDecorView(), R.id.content));
		// No queued task shows that nothing is sent to the server before login.
		assertTrue(MainService.allTask.isEmpty());
		tapDialog(R.id.ok);

		// Once login finishes, the order moves straight on to the pay screen without another tap.
		assertTrue(login(order, NEW_TENANT).isFinishing());
		Fragment1OrderPayActivity pay = next(order);
		assertEquals("中关村小区 一居室", text(pay, R.id.tv1));
		assertEquals("100元", text(pay, R.id.tv8));
	}

	@Test
	public void thePromotionMakesTheDepositOneYuanUntilTheBarMoves() throws Exception {
		// Writing depositAction into the server seed is what turns the promotion on for this test.
		this.<JSONObject>serverState("seed").put("depositAction", "预付定金1元");
		logIn(NEW_TENANT);
		Fragment1OrderActivity order = requestScreen(1);
		assertEquals(View.VISIBLE, order.findViewById(R.id.ll_tishi).getVisibility());
		assertEquals(View.VISIBLE, order.findViewById(R.id.tv_strickout).getVisibility());
		assertEquals("￥100", text(order, R.id.tv_strickout));
		click(order, R.id.btn1);
		settle();
		// The struck-out price shows 100, but the pay screen asks for 1 yuan.
		assertEquals("1元", text((Fragment1OrderPayActivity) next(order), R.id.tv8));

		// moving the bar sets the deposit, promotion or not
		order = requestScreen(3);
		((RangeBar) order.findViewById(R.id.bar)).setRangePinsByIndices(0, 3);
		// With the right pin at index 3 the label and the pay screen both show 300; in the next
		// test index 0 gives 0, so the promotion does not override the bar.
		assertEquals("预付定金(300)元", text(order, R.id.layout4_tv3));
		click(order, R.id.btn1);
		settle();
		assertEquals("300元", text((Fragment1OrderPayActivity) next(order), R.id.tv8));
	}

	@Test
	public void withNoDepositItOffersADirectRequest() throws Exception {
		logIn(NEW_TENANT);
		Fragment1OrderActivity order = requestScreen(2);
		RangeBar bar = (RangeBar) order.findViewById(R.id.bar);
		// Moving the pin to 1 and back to 0 leaves a deposit of 0 through a bar move.
		bar.setRangePinsByIndices(0, 1);
		bar.setRangePinsByIndices(0, 0);
		click(order, R.id.btn1);
		assertEquals("直接申请", text(dialog().getWindow().getDecorView(), R.id.cancle));
		// "去付定金" only closes the dialog, to choose a deposit
		tapDialog(R.id.ok);
		assertNull(dialog());
		// No queued task and an open order screen show that "去付定金" sent nothing.
		assertTrue(MainService.allTask.isEmpty());
		assertFalse(order.isFinishing());

		click(order, R.id.btn1);
		// The cancel button, labelled "直接申请", submits the request without a deposit.
		tapDialog(R.id.cancle);
		settle();
		Fragment1OrderPayActivity pay = next(order);
		assertEquals("0元", text(pay, R.id.tv8));
		assertEquals(View.GONE, pay.findViewById(R.id.top_tv).getVisibility());
		// With no deposit the pay screen hides top_tv, and its "完成" button closes it without
		// starting another screen.
		assertEquals("完成", text(pay, R.id.btn1));
		click(pay, R.id.btn1);
		assertTrue(pay.isFinishing());
		assertNull(shadowOf(pay).getNextStartedActivity());

		HouseDto row = requests().get(0);
		// The server stores the direct request with deposit "0" in state "0".
		assertEquals("0", row.deposit);
		assertEquals("0", row.state);
	}
}
