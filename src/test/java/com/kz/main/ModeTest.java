/*
 * Checks the cb1 check box in the left menu, which switches the main screen between tenant and
 * landlord mode. A switch shows up in the "owner" config item ("1" checked, "0" unchecked), in the
 * title, in which header views and menu entries are visible, and in what the house list holds.
 * Without a logged-in user the click is undone and a login prompt appears.
 */
package com.kz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.kz.activity.MainActivity;
import com.kz.activity.R;

import java.util.List;

import org.junit.Test;

/** The left menu's switch between tenant and landlord mode. */
public class ModeTest extends MainTest {

	@Test
	public void aLoggedInUserSwitchesToLandlordAndBack() throws Exception {
		earlierRuns("1", "121", "北京");
		// The user is logged in before launch, so the main screen starts with someone who is
		// allowed to switch.
		logIn("13800000002");
		MainActivity main = next(launch());
		settle();
		CheckBox tenantMode = (CheckBox) main.findViewById(R.id.cb1);
		assertTrue(tenantMode.isChecked());

		// Unchecking turns on landlord mode: the search bar, right button and drawer are GONE,
		// entry 4 is INVISIBLE (it keeps its space), and entry 9 is GONE.
		tenantMode.performClick();
		settle();
		assertEquals("0", db.getConfigItem("owner"));
		assertEquals("快租", text(main, R.id.head_layout_tv));
		assertEquals(View.GONE, main.findViewById(R.id.head_serch_layout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.right_btn).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.drawer).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.fz_layout1).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.left_frame_layout4).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.left_frame_layout9).getVisibility());
		// In landlord mode the list holds the user's own three houses instead of the four shown to
		// tenants.
		List<String> mine = rows(tenant(main).listView); // 李女士's own houses (task 27)
		assertEquals(3, mine.size());
		assertTrue(mine.toString(), mine.get(0).startsWith("南开花园 合租朝南卧室"));

		tenantMode.performClick();
		settle();
		assertEquals("1", db.getConfigItem("owner"));
		// The title is trimmed before the comparison, so spaces around the city name do not
		// matter.
		assertEquals("北京", text(main, R.id.head_layout_tv).trim());
		assertEquals(View.VISIBLE, main.findViewById(R.id.head_serch_layout).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.left_frame_layout9).getVisibility());
		assertEquals(4, rows(tenant(main).listView).size());
	}

	@Test
	public void withNoUserTheSwitchStaysOnTenantAndAsksToLogIn() throws Exception {
		MainActivity main = startMain("121", "北京");
		CheckBox tenantMode = (CheckBox) main.findViewById(R.id.cb1);
		tenantMode.performClick();
		settle();
		// The box stays checked, "owner" stays "1" and the tenant list keeps its 4 rows, so the
		// refused switch changes nothing.
		assertTrue(tenantMode.isChecked());
		assertEquals("1", db.getConfigItem("owner"));
		assertEquals("您还没登录，前去登录?", text(dialog().getWindow().getDecorView(), R.id.content));
		assertEquals(4, rows(tenant(main).listView).size());
	}
}
