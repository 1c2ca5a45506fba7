/*
 * Drives the landlord's house list the way a user does: landlord() signs in and assigns the main
 * screen, and row(id) returns the row view the list's adapter draws, so each click runs the
 * screen's own listeners. Any step that reaches the server is followed by settle() before
 * asserting, because the list only changes after the reply is handled. Screens started from a row
 * are read off the main screen's next started intent and built with open(), and answer() hands a
 * result back to main.
 */
package com.kz.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.appyvet.rangebar.RangeBar;
import com.kz.activity.R;
import com.kz.activity.OwnerUpdatePriceActivity;
import com.kz.dto.HouseDto;
import com.kz.service.DataService;
import com.kz.service.MainService;
import com.kz.view.DialogOwnerDelete;

import org.junit.Test;

/** My published houses and each row's actions; paging; the new rent's 200 steps. */
public class MyHousesTest extends OwnerTest {

	@Test
	public void rowsActOnMyHouses() throws Exception {
		// main must be assigned first, because houses() and row() both read its list.
		main = landlord();
		assertEquals(3, houses().size());
		assertEquals("6500元/月", text(row("1"), R.id.tv4));
		assertEquals("出租中", text(row("1"), R.id.tv6));

		// 修改价格: the price screen answers 2, the list reloads (27) with the new price
		row("1").findViewById(R.id.layout1_tv1).performClick();
		// The intent main started is what open() builds into the price screen; the same intent is
		// needed later for answer().
		Intent started = shadowOf(main).getNextStartedActivity();
		OwnerUpdatePriceActivity price = open(started);
		assertEquals("6500元/月", text(price.getWindow().getDecorView(), R.id.layout2_tv1));
		((RangeBar) price.findViewById(R.id.bar)).setRangePinsByIndices(0, 35);
		price.findViewById(R.id.btn1).performClick();
		settle();
		// The finish is checked only after the reply is handled and 100 ms of clock have passed.
		pass(100);
		assertTrue(price.isFinishing());
		// The price screen's result goes back to main, which reloads the list; settle() waits for
		// that reload before the new price is read.
		answer(main, price, started);
		settle();
		assertEquals("7000元/月", text(row("1"), R.id.tv4));

		// 下架 (38) with a reason, then 重新出租 (40)
		row("1").findViewById(R.id.layout2_tv1).performClick();
		DialogOwnerDelete off = (DialogOwnerDelete) dialog();
		((EditText) off.findViewById(R.id.et1)).setText("自住");
		off.findViewById(R.id.ok).performClick();
		settle();
		assertEquals("已下架", text(row("1"), R.id.tv6));
		assertEquals("重新出租", text(row("1"), R.id.layout2_tv1));
		// An off-market row hides its price button and reuses the second button as 重新出租, so the
		// same click relists the house.
		assertEquals(View.GONE, row("1").findViewById(R.id.layout1_tv1).getVisibility());
		row("1").findViewById(R.id.layout2_tv1).performClick();
		settle();
		assertEquals("出租中", text(row("1"), R.id.tv6));

		// 看房申请 and 咨询 open their screens for this house
		row("2").findViewById(R.id.layout3_tv1).performClick();
		// 看房申请 passes the whole house as a serializable "dto", while 咨询 passes only its id as
		// "source".
		Intent check = shadowOf(main).getNextStartedActivity();
		assertEquals("com.kz.activity.OwnerCheckActivity", check.getComponent().getClassName());
		assertEquals("2", ((com.kz.dto.HouseDto) check.getSerializableExtra("dto")).houseId);
		row("2").findViewById(R.id.layout4_tv1).performClick();
		Intent ask = shadowOf(main).getNextStartedActivity();
		assertEquals("com.kz.activity.Fragment1CommentActivity", ask.getComponent().getClassName());
		assertEquals("2", ask.getStringExtra("source"));
		assertTrue(open(ask) != null);
	}

	@Test
	public void loadsMoreOfMyHouses() throws Exception {
		// Adding 20 unfinished listings to the landlord's 3 gives 23: the first page shows 20, and
		// loadMore brings the last 3. House "1" lands at index 22, so the new listings are listed
		// before the older houses.
		for (int i = 0; i < 20; i++) {
			DataService.ownerCommitInfo1(task(45, "isAutoTitle", "1", "ownUserId", "1", "comunityId", "103",
					"communityPic", "[{\"src\":\"pic/c103_1.png\",\"cover\":1}]"));
		}
		main = landlord();
		assertEquals(20, houses().size());
		loadMore(list());
		assertEquals(23, houses().size());
		assertEquals("1", houses().get(22).houseId);
		for (HouseDto h : houses()) {
			// Rows from both pages are marked as the owner's.
			assertTrue(h.isOwner);
		}
	}

	@Test
	public void newRentMovesIn200Steps() throws Exception {
		main = landlord();
		row("5").findViewById(R.id.layout1_tv1).performClick();
		OwnerUpdatePriceActivity price = next(main);
		// With no new price chosen, saving is refused locally: there is a toast and
		// MainService.allTask stays empty, so no request is queued.
		price.findViewById(R.id.btn1).performClick();
		assertEquals("请选择新租金价格", toast());
		assertTrue(MainService.allTask.isEmpty());
		RangeBar bar = (RangeBar) price.findViewById(R.id.bar);
		// Index 1 gives 200 and index 100 gives 20000, so the label reads index × 200.
		bar.setRangePinsByIndices(0, 1);
		assertEquals("新租金(200)元/月", text(price.getWindow().getDecorView(), R.id.layout3_tv1));
		bar.setRangePinsByIndices(0, 100);
		assertEquals("新租金(20000)元/月", text(price.getWindow().getDecorView(), R.id.layout3_tv1));
	}
}
