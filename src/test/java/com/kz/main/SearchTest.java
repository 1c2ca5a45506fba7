/*
 * Follows a keyword search from the main screen's search field into SerchPageActivity and back.
 * Matches come only from the current city, and picking a row returns that row's id as the result.
 * The main screen then shows the picked name and filters the house list to it, and its delete icon
 * clears the filter. names reads the tv1 text of each match row.
 */
package com.kz.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.kz.activity.MainActivity;
import com.kz.activity.R;
import com.kz.activity.SerchPageActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** A district or community found by keyword in the bundled app_district table gives its list. */
public class SearchTest extends MainTest {

	@Test
	public void aPickedCommunityListsItsHousesAndClearingShowsAllAgain() throws Exception {
		MainActivity main = startMain("121", "北京");
		click(main, R.id.t_tvSearch);
		SerchPageActivity search = next(main);
		EditText keyword = (EditText) search.findViewById(R.id.owner_title_et);
		ListView found = (ListView) search.findViewById(R.id.listView);
		shadowOf(search).setCurrentFocus(keyword); // Robolectric keeps no focus of its own for getCurrentFocus
		InputMethodManager keyboard = (InputMethodManager) search.getSystemService(Context.INPUT_METHOD_SERVICE);
		// waitFor keeps checking until the soft keyboard reports visible.
		waitFor(() -> shadowOf(keyboard).isSoftInputVisible()); // the keyboard shows on entry

		keyword.setText("和平"); // a 天津 name: not in this city
		// "和平" gives no match because the current city is 北京.
		assertEquals(0, names(found).size());
		keyword.setText("东");
		// One character matches both a district and a community, listed in this order.
		assertEquals(Arrays.asList("东城区", "东四胡同"), names(found));
		assertEquals(View.VISIBLE, search.findViewById(R.id.ivDeleteText).getVisibility());

		tapRow(found, 1);
		// Picking the second row returns that row's id under "id" in the result intent.
		assertEquals("104", shadowOf(search).getResultIntent().getStringExtra("id"));
		// The result is handed back to the main screen, and pass and settle give it time to
		// refetch its list.
		returnTo(main, search);
		pass(600);
		settle();
		assertEquals("东四胡同", text(main, R.id.t_tvSearch));
		assertEquals(Arrays.asList("东四胡同 合租小间 1800元/月"), rows(tenant(main).listView));
		assertEquals(View.VISIBLE, main.findViewById(R.id.ivDeleteText).getVisibility());

		click(main, R.id.ivDeleteText);
		pass(600);
		settle();
		assertEquals("请输入您想居住的地址", text(main, R.id.t_tvSearch));
		assertEquals(View.GONE, main.findViewById(R.id.ivDeleteText).getVisibility());
		// Clearing brings back the same 4 rows as the unfiltered list.
		assertEquals(4, rows(tenant(main).listView).size());
	}

	/**
	 * Visits every adapter position and reads its tv1, so an empty result gives an empty list.
	 */
	private static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(text(row(list, i), R.id.tv1));
		}
		return out;
	}

}
