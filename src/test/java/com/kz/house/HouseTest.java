package com.kz.house;

import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.kz.AppTest;
import com.kz.activity.Fragment1ContentActivity;
import com.kz.activity.MainActivity;
import com.kz.activity.R;

/**
 * A house's screens, reached as a user reaches them: the main screen's house list of 北京 (the city
 * LoadingActivity has stored), a row of it opening the detail.
 */
public abstract class HouseTest extends AppTest {

	/** Taps the list row of this house and opens the detail it starts. */
	protected Fragment1ContentActivity openHouse(MainActivity main, String houseId) throws Exception {
		ListView list = (ListView) main.findViewById(R.id.mListView);
		tapRow(list, rowOf(list, houseId));
		Fragment1ContentActivity detail = next(main);
		settle();
		return detail;
	}

	/** Whether the label is drawn crossed out (a missing facility). */
	protected static boolean struck(TextView tv) {
		CharSequence s = tv.getText();
		return s instanceof Spanned && ((Spanned) s).getSpans(0, s.length(), StrikethroughSpan.class).length > 0;
	}
}
