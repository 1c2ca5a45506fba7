/*
 * Follows the community search reached from the main list's right button. The screen first lists
 * the city's communities with their house counts. A tapped community replaces that list with its
 * houses under the community's name, and a house row opens the detail with source 1. onclickBack
 * then switches the same screen back to the community list and its title.
 */
package com.kz.house;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.kz.activity.Fragment1ContentActivity;
import com.kz.activity.R;
import com.kz.activity.RightPoiSearch;

import org.junit.Test;

/** The list's right button lists the city's communities, a community its houses. */
public class MapSearchTest extends HouseTest {

	@Test
	public void findsAHouseByCommunity() throws Exception {
		RightPoiSearch s = open(main(), R.id.right_btn);
		settle();
		assertEquals("北京 共4个小区", text(s, R.id.tv1));
		ListView communities = (ListView) s.findViewById(R.id.listView);
		assertEquals(4, communities.getAdapter().getCount());
		View first = row(communities, 0);
		assertEquals("望京花园", text(first, R.id.tv1));
		assertEquals("1套", text(first, R.id.tv2));

		// tapRow with the row view and its position runs the list's item click, which loads that
		// community's houses.
		tapRow(communities, first, 0);
		settle();
		ListView houses = (ListView) s.findViewById(R.id.list_view);
		assertEquals(View.VISIBLE, houses.getVisibility());
		assertEquals("望京花园", text(s, R.id.head_layout_text));
		assertEquals("共1套房源", text(s, R.id.tv1));
		View house = row(houses, 0);
		assertEquals("望京花园 精装两居 南北通透", text(house, R.id.tv1));
		assertEquals("朝阳区  整租  89㎡", text(house, R.id.tv2));
		assertEquals("6500元/月", text(house, R.id.tv3));

		tapRow(houses, house, 0);
		Fragment1ContentActivity d = next(s);
		settle();
		// A detail opened from this screen carries source 1; -1 would mean the extra is absent.
		assertEquals(1, d.getIntent().getIntExtra("source", -1));
		assertEquals("6500元/月", text(d, R.id.tv2));

		s.onclickBack(null);// back from the houses to the communities
		assertEquals(View.VISIBLE, communities.getVisibility());
		assertEquals("小区找房", text(s, R.id.head_layout_text));
	}
}
