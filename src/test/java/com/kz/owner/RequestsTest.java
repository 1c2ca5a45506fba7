package com.kz.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.kz.activity.OwnerCheckActivity;
import com.kz.activity.R;
import com.kz.service.DataService;
import com.kz.view.DialogOwnerCancelApply;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** Job 4: the viewing requests for one of my houses (agree, cancel, refuse); their states; paging. */
public class RequestsTest extends OwnerTest {

	/** A tenant applies to view a house, as Fragment1OrderActivity sends it (user/apply). */
	static String apply(String phone, String houseId) throws Exception {
		return applyAs(loginOther(phone), houseId);
	}

	static String applyAs(String uid, String houseId) throws Exception {
		com.kz.dto.OrderDto o = DataService.sendPayRequest(task(5, "houseId", houseId, "userId", uid, "counts", "2",
				"groupType", "3"));
		assertEquals("1", o.result);
		return o.applyId;
	}

	/** What the tenant or the landlord does to a request elsewhere (user/applyManage). */
	static void manage(String applyId, String tag) throws Exception {
		assertEquals("1", DataService.sendOrderState(task(19, "applyId", applyId, "tag", tag, "remark", "有事",
				"reason", "有事")).result);
	}

	static View request(OwnerCheckActivity check, int i) {
		ListView lv = (ListView) check.findViewById(R.id.listView);
		ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		return a.getView(i, null, lv);
	}

	static int requests(OwnerCheckActivity check) {
		ListView lv = (ListView) check.findViewById(R.id.listView);
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void agreesCancelsAndRefuses() throws Exception {
		apply(TENANT, "1");
		apply("13800000002", "1");
		landlord();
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
		DialogOwnerCancelApply why = (DialogOwnerCancelApply) ShadowDialog.getLatestDialog();
		why.findViewById(R.id.tv2).performClick();
		why.findViewById(R.id.ok).performClick();
		settle();
		assertEquals("房东已取消", text(request(check, 0), R.id.tv7));
		assertEquals(View.GONE, request(check, 0).findViewById(R.id.p_layout1).getVisibility());

		// 拒绝 needs a reason first (43)
		request(check, 1).findViewById(R.id.btn2).performClick();
		why = (DialogOwnerCancelApply) ShadowDialog.getLatestDialog();
		why.findViewById(R.id.ok).performClick();
		assertEquals("请选择拒绝原因", toast());
		assertTrue(why.isShowing());
		why.findViewById(R.id.tv1).performClick();
		why.findViewById(R.id.ok).performClick();
		settle();
		assertEquals("已拒绝", text(request(check, 1), R.id.tv7));
		assertEquals("房子已经租出", remarkOf(1));
	}

	@Test
	public void eachStateOffersItsActions() throws Exception {
		String tenant = loginOther(TENANT);
		manage(applyAs(tenant, "2"), "cancelApply");
		manage(applyAs(tenant, "2"), "refuseApply");
		manage(applyAs(tenant, "2"), "ownCancelApply");
		applyAs(tenant, "2");
		String paid = apply("13800000002", "2");
		DataService.getWinXinPay(task(24, "applyId", paid, "source", "1", "price", "200"));
		assertTrue(StubServer.markPaid(paid));
		manage(apply("13700000021", "2"), "agreeApply");
		String done = apply("13700000022", "2");
		manage(done, "agreeApply");
		manage(done, "completeApply");
		landlord();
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
			if (r.findViewById(R.id.p_layout1).getVisibility() == View.VISIBLE) {
				int[] btns = { R.id.btn1, R.id.btn2, R.id.btn3 };
				for (int b = 0; b < 3; b++) {
					offers += r.findViewById(btns[b]).getVisibility() == View.VISIBLE ? String.valueOf(b + 1) : "";
				}
			}
			assertEquals(rows[i][0], rows[i][1], offers);
		}
	}

	@Test
	public void loadsMoreRequests() throws Exception {
		String tenant = loginOther(TENANT);
		for (int i = 0; i < 20; i++) {
			manage(applyAs(tenant, "1"), "cancelApply");
		}
		applyAs(tenant, "1");
		landlord();
		row("1").findViewById(R.id.layout3_tv1).performClick();
		OwnerCheckActivity check = next(main);
		settle();
		assertEquals(20, requests(check));
		loadMore((ListView) check.findViewById(R.id.listView));
		assertEquals(21, requests(check));
		assertEquals("已取消", text(request(check, 20), R.id.tv7));
	}

	/** The reason the server keeps with the first request (the tenant sees it as remark). */
	String remarkOf(int applyId) throws Exception {
		for (Object a : this.<java.util.List<Object>> serverState("applies")) {
			java.lang.reflect.Field id = a.getClass().getDeclaredField("id");
			id.setAccessible(true);
			if (id.getInt(a) == applyId) {
				java.lang.reflect.Field r = a.getClass().getDeclaredField("remark");
				r.setAccessible(true);
				return (String) r.get(a);
			}
		}
		return null;
	}
}
