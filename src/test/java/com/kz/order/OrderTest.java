package com.kz.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.kz.AppTest;
import com.kz.activity.Fragment1ContentActivity;
import com.kz.activity.Fragment1OrderActivity;
import com.kz.activity.Left4OrderActivity;
import com.kz.activity.R;
import com.kz.dto.HouseDto;
import com.kz.service.DataService;

import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * Viewing requests, payment, service fee and coupons, run as a tenant: logged in with the code the
 * stand-in server prints (w/verfCode, w/login, stored as UserLoginActivity stores it), a house's
 * detail opened as the house list opens it.
 */
public abstract class OrderTest extends AppTest {

	/** A new user: the stand-in gives new users coupons of 20 and 10 yuan and an expired one of 50. */
	static final String NEW_TENANT = "13700000001";

	/** A house's detail as the house list opens it, with its content loaded (task 4). */
	protected Fragment1ContentActivity detail(int houseId) throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), Fragment1ContentActivity.class);
		it.putExtra("houseId", String.valueOf(houseId));
		it.putExtra("source", Fragment1ContentActivity.IN_FRAGMENT);
		Fragment1ContentActivity detail = open(it);
		settle();
		return detail;
	}

	/** The request screen from a house's detail, the promotion (task 99) answered. */
	protected Fragment1OrderActivity requestScreen(int houseId) throws Exception {
		Fragment1OrderActivity order = open(detail(houseId), R.id.btn1);
		settle();
		return order;
	}

	/** The logged-in user's requests as the server lists them (user/myApply), newest first. */
	protected List<HouseDto> requests() throws Exception {
		return DataService.getOrderInfoList(task(17, "userId", db.getConfigItem("uid"), "page", "1"));
	}

	/** My requests as the left menu opens it, loaded (task 17). */
	protected Left4OrderActivity myRequests() throws Exception {
		Left4OrderActivity left4 = open(new Intent(RuntimeEnvironment.getApplication(), Left4OrderActivity.class)
				.putExtra("source", 0));
		settle();
		return left4;
	}

	/** Row i of the screen's list. */
	protected static View row(Activity a, int i) {
		return row((ListView) a.findViewById(R.id.listView), i);
	}

	/** Whether the view and all its parents up to the row are visible. */
	protected static boolean shown(View v) {
		for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getVisibility() != View.VISIBLE) {
				return false;
			}
		}
		return true;
	}
}
