/*
 * Drives the house detail screen as a user reaches it: each test opens house 1, or a freshly
 * published house, from the main list through HouseTest.openHouse. It then checks the texts and
 * visibilities the screen draws from the server's answer. A favourite is checked in three places
 * at once: the database's collection list, a broadcast on the collection-change action, and the
 * marker on the list row. Shares are read back from the newest message logged under the
 * OnekeyShare tag. The photo and location screens open by clicking the detail's layouts. The last
 * test builds the detail's intent by hand to reach its failure paths.
 */
package com.kz.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.kz.activity.Fragment1ContentActivity;
import com.kz.activity.Fragment1ContentLocationActivity;
import com.kz.activity.Fragment1ContentPicActivity;
import com.kz.activity.Left5HouseActivity;
import com.kz.activity.MainActivity;
import com.kz.activity.R;
import com.kz.dto.HouseDto;
import com.kz.view.DialogFurniture;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** A house's detail, favourite, share, photos and rooms, location. */
public class DetailTest extends HouseTest {

	@Test
	public void showsTheHouseFromTheList() throws Exception {
		// openHouse taps the row whose house id is "1" and settles, so the detail's request has
		// answered before any view is read.
		Fragment1ContentActivity d = openHouse(main(), "1");

		assertEquals("望京花园 精装两居 南北通透", text(d, R.id.head_layout_text));
		assertEquals(View.VISIBLE, d.findViewById(R.id.p_layout1).getVisibility());
		// The pager is looked up inside the simage container, so the lookup stays within the
		// header's photo view.
		ViewPager photos = (ViewPager) d.findViewById(R.id.simage).findViewById(R.id.myImageScrollView);
		assertEquals(7, photos.getAdapter().getCount());// 2 community photos, 5 rooms
		// tv2 to tv9 each show one field of the house, with the units and brackets the screen adds
		// around the server's values.
		assertEquals("6500元/月", text(d, R.id.tv2));
		assertEquals("2室1厅1卫", text(d, R.id.tv4));
		assertEquals("89㎡", text(d, R.id.tv5));
		assertEquals("精装", text(d, R.id.tv6));
		assertEquals("整租", text(d, R.id.tv7));
		assertEquals("5/18层", text(d, R.id.tv8));
		assertEquals("（押一付三）", text(d, R.id.tv9));
		assertEquals("朝阳区 望京花园", text(d, R.id.fragment1_com_address_tv2));
		// facilities 2,3,4,5,6,8,25: only the security door (14) is missing
		assertTrue(struck((TextView) d.findViewById(R.id.fdm_tv)));
		// Each of these five labels is for a facility the house has, so none may carry the span.
		for (int id : new int[] { R.id.xyj_tv, R.id.rsq_tv, R.id.kd_tv, R.id.bx_tv, R.id.nq_tv }) {
			assertFalse(struck((TextView) d.findViewById(id)));
		}
		// self-paid 1,2,3
		View self = ((ViewGroup) d.findViewById(R.id.mself_layout2)).getChildAt(0);
		assertEquals("水费", text(self, R.id.tv1));
		assertEquals("电费", text(self, R.id.tv2));
		assertEquals("燃气费", text(self, R.id.tv3));
		// Two merits fill tv1 and tv2; the unused third slot is INVISIBLE, not GONE, and the
		// assertion checks exactly that.
		View merits = ((ViewGroup) d.findViewById(R.id.merit_layout2)).getChildAt(0);
		assertEquals("小区内免费停车", text(merits, R.id.tv1));
		assertEquals("步行500m内有地铁", text(merits, R.id.tv2));
		assertEquals(View.INVISIBLE, merits.findViewById(R.id.tv3).getVisibility());// no defects
		assertEquals("要爱护房间", text(((ViewGroup) d.findViewById(R.id.owner_layout2)).getChildAt(0), R.id.tv1));
		// The bracketed number is the house's question count; tv3 to tv5 show the newest
		// question's asker, text and answer.
		assertEquals("租房咨询  (1)", text(d, R.id.fragment1_com_tv1));
		assertEquals("小王", text(d, R.id.fragment1_com_tv3));
		assertEquals("请问可以养猫吗？", text(d, R.id.fragment1_com_tv4));
		assertEquals("小型宠物可以，请爱护房间。", text(d, R.id.fragment1_com_tv5));
		assertEquals("申请看房", text(d, R.id.btn1));
		// With no user logged in, btn1 still reads 申请看房 and must respond to clicks.
		assertTrue(d.findViewById(R.id.btn1).isClickable());

		// bas_iv77 opens the full furniture dialog, and dialog() returns the latest dialog shown.
		d.findViewById(R.id.bas_iv77).performClick();
		DialogFurniture all = (DialogFurniture) dialog();
		assertTrue(all.isShowing());
		// The dialog follows the same facility rule as the detail: bas_tv6 is struck and bas_tv1
		// is plain.
		assertTrue(struck((TextView) all.findViewById(R.id.bas_tv6)));
		assertFalse(struck((TextView) all.findViewById(R.id.bas_tv1)));
		assertEquals("主卧", text(all.findViewById(R.id.rl4), R.id.tv_basice2));
		assertEquals("20㎡", text(all.findViewById(R.id.rl4), R.id.tv_basice3));
		assertEquals("朝南", text(all.findViewById(R.id.rl4), R.id.tv_basice4));
		ViewGroup bedroom = (ViewGroup) all.findViewById(R.id.rl4_layout);
		assertEquals(2, bedroom.getChildCount());// 24,9,5: two to a row
		assertEquals("双人床", text(bedroom.getChildAt(0), R.id.tv1));
		assertEquals("衣柜", text(bedroom.getChildAt(0), R.id.tv2));
		assertEquals("空调", text(bedroom.getChildAt(1), R.id.tv1));
		assertEquals("厨房1", text(all.findViewById(R.id.rl8), R.id.rl8_basice2));
		assertEquals("卫生间1", text(all.findViewById(R.id.rl6), R.id.tv_basice10));
		// Tapping exit_iv must dismiss the dialog, so isShowing then reports false.
		all.findViewById(R.id.exit_iv).performClick();
		assertFalse(all.isShowing());
	}

	@Test
	public void favouritesAndUnfavourites() throws Exception {
		// The main screen is kept so that its list row can be checked after each tap on the
		// detail.
		MainActivity main = main();
		ListView list = (ListView) main.findViewById(R.id.mListView);
		Fragment1ContentActivity d = openHouse(main, "1");
		View star = d.findViewById(R.id.head_layout_more_img);

		// The star toggles: the first tap adds the favourite and the second removes it. settle
		// lets the request and the database write finish before toast() reads the newest toast.
		star.performClick();
		settle();
		assertEquals("收藏成功", toast());
		List<HouseDto> kept = db.selectCollectionList();
		assertEquals(1, kept.size());
		// The stored entry keeps the bare price "6500", without the 元/月 the screen adds.
		assertEquals("1", kept.get(0).houseId);
		assertEquals("6500", kept.get(0).price);
		assertTrue(sentCollectionChange());
		// rowOf finds the row again by house id; img2 on it is the favourite marker.
		assertEquals(View.VISIBLE, row(list, rowOf(list, "1")).findViewById(R.id.img2).getVisibility());

		star.performClick();
		settle();
		assertEquals("取消成功", toast());
		assertTrue(db.selectCollectionList().isEmpty());
		// A removed favourite hides the marker as GONE, not INVISIBLE.
		assertEquals(View.GONE, row(list, rowOf(list, "1")).findViewById(R.id.img2).getVisibility());
	}

	/**
	 * Scans every broadcast the application has sent during the test and returns true as soon as
	 * any one has the action com.kz.change.collection; extras are not looked at.
	 */
	private boolean sentCollectionChange() {
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.kz.change.collection".equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void sharesTheHouse() throws Exception {
		MainActivity main = main();
		Fragment1ContentActivity d = openHouse(main, "1");
		// From the main list the text is region and name run together, three spaces, the price and
		// unit, a newline and the detail link.
		String shared = share(d);
		assertTrue(shared, shared.contains("text=朝阳区望京花园 精装两居 南北通透   6500 元/月 \n"
				+ "http://203.0.113.10:8081/fastRental/w/house/detail/1?typeList=all"));
		assertTrue(shared, shared.contains("imageUrl=http://203.0.113.20/fastRental/pic/c101_1.png"));

		// kept as a favourite, opened again from my houses: its address (region), name, price and picture
		d.findViewById(R.id.head_layout_more_img).performClick();
		// Opening my houses with no user shows a dialog; tapping ok leads to the login, after
		// which the same menu item opens Left5HouseActivity.
		main.findViewById(R.id.left_frame_layout5).performClick();
		tapDialog(R.id.ok);
		login(main, TENANT);
		Left5HouseActivity mine = open(main, R.id.left_frame_layout5);
		// listView1 is private, so fieldOf reads it by reflection.
		ListView kept = (ListView) fieldOf(mine, "listView1");
		assertEquals("整租", text(tapRow(kept, 0), R.id.tv3));
		// Opened from my houses, the address part reads city, region and community (北京朝阳区望京花园)
		// before the house name; the picture stays the same.
		shared = share(next(mine));
		assertTrue(shared, shared.contains("text=北京朝阳区望京花园望京花园 精装两居 南北通透   6500 元/月 \n"));
		assertTrue(shared, shared.contains("imageUrl=http://203.0.113.20/fastRental/pic/c101_1.png"));
	}

	/**
	 * Taps share and returns the newest message logged under the OnekeyShare tag; with nothing
	 * logged, get throws and the test fails at this point.
	 */
	private static String share(Fragment1ContentActivity d) {
		d.findViewById(R.id.head_layout_share_img).performClick();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OnekeyShare");
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void showsPhotosAndRooms() throws Exception {
		// open clicks pic_layout on the detail and sets up the photo screen that the click starts.
		Fragment1ContentPicActivity p = open(openHouse(main(), "1"), R.id.pic_layout);

		assertEquals("望京花园 精装两居 南北通透", text(p, R.id.head_layout_text));
		// layout1_pic_layout holds the community's two photos, the same two that open the detail's
		// seven-page pager.
		assertEquals(2, ((ViewGroup) p.findViewById(R.id.layout1_pic_layout)).getChildCount());
		assertEquals("主卧", text(p, R.id.layout2_tv1));
		assertEquals("20㎡", text(p, R.id.layout2_tv2));
		assertEquals("朝南", text(p, R.id.layout2_tv3));
		View bedroom = ((ViewGroup) p.findViewById(R.id.layout2_hold_layout)).getChildAt(0);
		assertEquals("双人床", text(bedroom, R.id.tv1));
		assertEquals("衣柜", text(bedroom, R.id.tv2));
		assertEquals("空调", text(bedroom, R.id.tv3));
		// The bedroom's three items fill tv1 to tv3 of one row; the fourth slot, layout4, stays
		// INVISIBLE.
		assertEquals(View.INVISIBLE, bedroom.findViewById(R.id.layout4).getVisibility());
		assertEquals(2, ((ViewGroup) p.findViewById(R.id.layout2_pic_layout)).getChildCount());// 主卧, 卧室2
		assertEquals("客厅1", text(p, R.id.layout3_tv1));
		assertEquals("厨房1", text(p, R.id.layout4_tv1));
		assertEquals("朝北", text(p, R.id.layout4_tv3));
		assertEquals("卫生间1", text(p, R.id.layout5_tv1));
		// waitFor keeps checking until the condition holds, so the check cannot run ahead of the
		// background parse.
		waitFor(() -> "家电齐全，拎包入住，近地铁15号线。".equals(text(p, R.id.layout6_tv2)));// parsed off the main thread
		assertEquals(View.VISIBLE, p.findViewById(R.id.p_layout1).getVisibility());
	}

	@Test
	public void showsWhereItIs() throws Exception {
		// address_layout on the detail opens the location screen.
		Fragment1ContentLocationActivity l = open(openHouse(main(), "1"), R.id.address_layout);

		assertEquals("北京朝阳区望京花园", text(l, R.id.tv1));
		assertEquals("望京花园", text(l, R.id.tv2));
		assertEquals("朝阳区", text(l, R.id.tv3));
		// Longitude and latitude are each labelled and separated by two spaces.
		assertEquals("经度 116.47  纬度 39.99", text(l, R.id.tv4));
	}

	/**
	 * Facility codes are whole items of the comma list: a house with 阳台 (18) and 无线网络 (26) has
	 * neither 暖气 (8) nor 热水器 (6).
	 */
	@Test
	public void facilityCodesAreMatchedWhole() throws Exception {
		// Publishes a house under community 101 whose facility list is "18,26" and returns its new
		// id.
		String id = publish("101", "望京花园 阳台小屋", "18,26");
		Fragment1ContentActivity d = openHouse(main(), id);

		// All six labels must be struck. Matching codes by substring would find 8 inside 18 and 6
		// inside 26, and would leave 暖气 and 热水器 plain.
		for (int tv : new int[] { R.id.xyj_tv, R.id.rsq_tv, R.id.kd_tv, R.id.bx_tv, R.id.nq_tv, R.id.fdm_tv }) {
			assertTrue(struck((TextView) d.findViewById(tv)));
		}
		// Striking a label keeps its text; only the span is added.
		assertEquals("暖气", text(d, R.id.nq_tv));
		d.findViewById(R.id.bas_iv77).performClick();
		DialogFurniture all = (DialogFurniture) dialog();
		// bas_tv2 and bas_tv5 in the dialog follow the same whole-code rule.
		assertTrue(struck((TextView) all.findViewById(R.id.bas_tv2)));
		assertTrue(struck((TextView) all.findViewById(R.id.bas_tv5)));
	}

	/** A house the server does not know (as from a stale list): the failed view and its message. */
	@Test
	public void unknownHouseShowsTheFailure() throws Exception {
		// The intent carries the extras a list row would pass, with house id 999, which the server
		// has no record of.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), Fragment1ContentActivity.class);
		it.putExtra("houseName", "已下架的房源");
		it.putExtra("houseId", "999");
		it.putExtra("price", "1000");
		it.putExtra("housePic", "");
		it.putExtra("regionName", "朝阳区");
		it.putExtra("source", 0);
		// open builds and sets up the detail straight from this intent, without going through the
		// list.
		Fragment1ContentActivity d = open(it);
		settle();

		// A failed lookup toasts, shows result_layout and leaves the content layout p_layout1
		// INVISIBLE.
		assertEquals("房源不存在", toast());
		assertEquals(View.VISIBLE, d.findViewById(R.id.result_layout).getVisibility());
		assertEquals(View.INVISIBLE, d.findViewById(R.id.p_layout1).getVisibility());

		// opened without the house (no source): the notice, and the screen closes without a crash
		it.removeExtra("source");
		// With no source extra the screen must get through its whole lifecycle, up to destroy,
		// without throwing, and then show the 参数异常 toast.
		Robolectric.buildActivity(Fragment1ContentActivity.class, it).setup().pause().stop().destroy();
		assertEquals("参数异常", toast());
	}
}
