package com.kz.owner;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.kz.AppTest;
import com.kz.activity.MainActivity;
import com.kz.activity.R;
import com.kz.dto.HouseDto;

import java.util.ArrayList;
import java.util.List;

/**
 * The landlord's screens, reached as a user does: the main screen with 北京 chosen, logging in from
 * the left menu's avatar (code from the stand-in server), then the menu's landlord switch.
 */
public abstract class OwnerTest extends AppTest {

	/** The main screen that {@link #landlord()} gave. */
	protected MainActivity main;

	protected ListView list() {
		return (ListView) main.findViewById(R.id.mListView);
	}

	protected List<HouseDto> houses() {
		ListAdapter a = ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
		List<HouseDto> out = new ArrayList<HouseDto>();
		for (int i = 0; i < a.getCount(); i++) {
			out.add((HouseDto) a.getItem(i));
		}
		return out;
	}

	/** The row the list's adapter draws for this house (its listeners are the real ones). */
	protected View row(String houseId) {
		return row(list(), rowOf(list(), houseId));
	}
}
