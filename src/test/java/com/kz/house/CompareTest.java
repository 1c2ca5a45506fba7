/*
 * Checks the compare list against the stub server and the local database. A house enters the list
 * from its detail screen or its photo screen. More houses are picked on an add screen that returns
 * its choice as an activity result. Two selected houses open a side-by-side screen, and a selected
 * house is deleted after a confirm dialog. The add screen pages the city's houses, which is
 * checked after publishing 17 extra houses.
 */
package com.kz.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.kz.activity.Fragment1CompareActivity;
import com.kz.activity.Fragment1CompareAddActivity;
import com.kz.activity.Fragment1CompareContentActivity;
import com.kz.activity.Fragment1ContentActivity;
import com.kz.activity.Fragment1ContentPicActivity;
import com.kz.activity.MainActivity;
import com.kz.activity.R;
import com.kz.dto.HouseDto;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/** The local compare list, houses added to it from the city's list, two houses compared. */
public class CompareTest extends HouseTest {

	/** The detail's compare buttons: the first reveals the second, which stores the house. */
	private Fragment1CompareActivity compareFrom(Fragment1ContentActivity d) throws Exception {
		d.findViewById(R.id.btn2).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.btn3).getVisibility());
		// open(d, id) taps btn3 and then opens the screen that the tap started, which is the
		// compare list.
		return open(d, R.id.btn3);
	}

	/** The add screen, opened for a result from the compare list, with its first page. */
	private Fragment1CompareAddActivity addScreen(Fragment1CompareActivity c) throws Exception {
		c.findViewById(R.id.btn1).performClick();
		// Peeking leaves the for-result intent queued, so the caller can still take it with
		// getNextStartedActivityForResult and later hand the chosen house back.
		Fragment1CompareAddActivity add = open(shadowOf(c).peekNextStartedActivityForResult().intent);
		// Waits for the first page of the city's houses to arrive.
		settle();
		return add;
	}

	private static String cell(ViewGroup rows, int row, int col) {
		// Column 0 holds a row's label, and columns 1 and 2 hold the two compared houses.
		return ((TextView) ((ViewGroup) rows.getChildAt(row)).getChildAt(col)).getText().toString();
	}

	@Test
	public void addsHousesComparesTwoAndDeletesOne() throws Exception {
		Fragment1CompareActivity c = compareFrom(openHouse(main(), "1"));
		ListView list = (ListView) c.findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		// The house just stored starts selected.
		assertTrue(row(list, 0).findViewById(R.id.tv1).isEnabled());

		Fragment1CompareAddActivity add = addScreen(c);
		Intent adding = shadowOf(c).getNextStartedActivityForResult().intent;
		ListView city = (ListView) add.findViewById(R.id.mListView);
		// The count is houses 2, 3 and 4, plus the header and the footer; house 1 is left out
		// because it is already compared.
		assertEquals(3 + 2, city.getAdapter().getCount());// houses 2, 3, 4 of 北京; header, footer
		city.performItemClick(city.getAdapter().getView(0, null, city), 0, 0);// the pull header adds nothing
		assertFalse(add.isFinishing());
		tapRow(city, rowOf(city, "3"));
		assertTrue(add.isFinishing());
		// Delivers the add screen's result, which appends house 3 to the list.
		answer(c, add, adding);

		assertEquals(2, list.getAdapter().getCount());
		View second = row(list, 1);
		assertEquals("中关村小区 一居室", text(second, R.id.tv2));
		assertEquals("海淀区 中关村小区", text(second, R.id.tv3));
		// The added house starts unselected; the tap below selects it, so two houses are selected
		// and btn2 can compare them.
		assertFalse(second.findViewById(R.id.tv1).isEnabled());
		tapRow(list, second, 1);
		Fragment1CompareContentActivity both = open(c, R.id.btn2);
		settle();

		assertEquals("望京花园 精装两居 南北通透", text(both, R.id.tv1));
		assertEquals("中关村小区 一居室", text(both, R.id.tv2));
		assertEquals(View.GONE, both.findViewById(R.id.tv_content).getVisibility());
		ViewGroup rows = (ViewGroup) both.findViewById(R.id.content_layout);
		// Row 0 compares prices and row 7 compares floors, for example 5 of 18 for house 1.
		assertEquals("价格", cell(rows, 0, 0));
		assertEquals("6500元/月", cell(rows, 0, 1));
		assertEquals("4800元/月", cell(rows, 0, 2));
		assertEquals("5/18层", cell(rows, 7, 1));
		assertEquals("3/6层", cell(rows, 7, 2));

		// Tapping row 0 unselects house 1, so only house 3 remains selected for deletion.
		tapRow(list, 0);// keep house 1, delete house 3
		c.findViewById(R.id.head_layout_more_tv).performClick();
		tapDialog(R.id.ok);
		List<HouseDto> left = db.selectCompareList();
		assertEquals(1, left.size());
		assertEquals("1", left.get(0).houseId);
		assertEquals(1, list.getAdapter().getCount());
	}

	/** Compare needs exactly two houses selected; delete needs one. */
	@Test
	public void fewerThanTwoHousesAreNotCompared() throws Exception {
		MainActivity main = main();
		// The photo screen has the same btn2/btn3 pair as the detail screen.
		Fragment1ContentPicActivity p = open(openHouse(main, "2"), R.id.pic_layout);
		p.findViewById(R.id.btn2).performClick();
		Fragment1CompareActivity fromPhotos = open(p, R.id.btn3);
		assertEquals("2", db.selectCompareList().get(0).houseId);
		assertEquals(1, ((ListView) fromPhotos.findViewById(R.id.listView)).getAdapter().getCount());

		// The menu entry opens the same list, which the database now fills with house 2.
		Fragment1CompareActivity c = open(main, R.id.left_frame_layout9);// the menu's 房源对比
		ListView list = (ListView) c.findViewById(R.id.listView);
		assertEquals("国贸公寓 合租次卧", text(row(list, 0), R.id.tv2));
		c.findViewById(R.id.btn2).performClick();
		// With one house selected, compare shows a toast and starts no screen.
		assertEquals("请选择2个房源进行比较", toast());
		assertNull(shadowOf(c).getNextStartedActivity());

		tapRow(list, 0);// none selected now
		c.findViewById(R.id.head_layout_more_tv).performClick();
		// With nothing selected, delete only shows a toast and the database keeps its one house.
		assertEquals("请选择要删除的房源", toast());
		assertEquals(1, db.selectCompareList().size());
	}

	/** Loading more asks for the next page: each house of 北京 is listed once. */
	@Test
	public void loadMoreAddsTheNextPage() throws Exception {
		// The 17 new houses plus houses 2, 3 and 4 make 20 houses besides house 1, which gives 21
		// in total.
		for (int i = 1; i <= 17; i++) {
			publish("104", "东四胡同 小间" + i, "6,8");
		}
		Fragment1CompareActivity c = compareFrom(openHouse(main(), "1"));
		Fragment1CompareAddActivity add = addScreen(c);
		ListView city = (ListView) add.findViewById(R.id.mListView);
		// Page 1 fetches 20 houses; house 1 is dropped because it is already compared, leaving 19.
		assertEquals(19 + 2, city.getAdapter().getCount());// page 1 holds 20 houses, house 1 is compared

		loadMore(city);
		// Page 2 adds the one remaining house without repeating any from page 1.
		assertEquals(20 + 2, city.getAdapter().getCount());
		Set<String> ids = new HashSet<String>();
		// Positions 1 to 20 skip the header at 0 and the footer at 21.
		for (int pos = 1; pos <= 20; pos++) {
			ids.add(((HouseDto) city.getAdapter().getItem(pos)).houseId);
		}
		assertEquals(20, ids.size());
		assertFalse(ids.contains("1"));
	}
}
