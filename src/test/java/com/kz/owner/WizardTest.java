package com.kz.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;
import com.kz.activity.OwnerEntryActivity;
import com.kz.activity.OwnerSelectCommunityActivity;
import com.kz.activity.R;
import com.kz.dto.HouseDto;
import com.kz.service.DataService;
import com.kz.view.DialogOwnerFloor;
import com.kz.view.wheel.WheelView;
import com.photo.ImageGridActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The four-page wizard, from the list's publish button to the published house, a page a room
 * in the structure's order; then the rule it rests on: 继续发布 opens it at the house's step.
 */
public class WizardTest extends OwnerTest {

	ActivityController<OwnerEntryActivity> wizard;
	OwnerEntryActivity entry;

	/** The wizard as the publish screen's 自己发布 opens it. */
	OwnerEntryActivity openWizard() throws Exception {
		main.findViewById(R.id.fz_btn1).performClick();
		android.app.Activity release = next(main);
		release.findViewById(R.id.owner_layout1).performClick();
		Intent it = shadowOf(release).getNextStartedActivity();
		wizard = Robolectric.buildActivity(OwnerEntryActivity.class, it).setup();
		entry = wizard.get();
		settle();
		return entry;
	}

	/** The page showing now (FragmentPagerAdapter tags its fragments by pager id and position). */
	View page() {
		int cur = ((android.support.v4.view.ViewPager) entry.findViewById(R.id.layout2_viewPager)).getCurrentItem();
		return entry.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.layout2_viewPager + ":" + cur).getView();
	}

	/** Taps the grid's add cell, then 拍照: the camera's thumbnail comes back and is uploaded (49). */
	void camera(View page) throws Exception {
		GridView grid = (GridView) page.findViewById(R.id.noScrollgridview);
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		Intent shot = shadowOf(entry).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		wizard.pause();
		Intent data = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		shadowOf(entry).receiveResult(shot, android.app.Activity.RESULT_OK, data);
		wizard.resume();
		settle();
	}

	/** Taps the add cell, then 从相册中选择: ticks the device's first picture and confirms. */
	void album(View page) throws Exception {
		GridView grid = (GridView) page.findViewById(R.id.noScrollgridview);
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		wizard.pause();
		ImageGridActivity pick = next(entry);
		GridView pics = (GridView) pick.findViewById(R.id.gridview);
		pics.performItemClick(pics.getAdapter().getView(0, null, pics), 0, 0);
		pick.findViewById(R.id.btn).performClick();
		wizard.resume();
		settle();
	}

	/** A picture in the device's album (MediaStore), as a camera app would leave it. */
	void pictureOnDevice() throws Exception {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, "room.jpg");
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		android.content.ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		android.net.Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		android.database.Cursor c = cr.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		java.io.File f = new java.io.File(c.getString(0));
		c.close();
		f.getParentFile().mkdirs();
		java.io.OutputStream out = new java.io.FileOutputStream(f);
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
	}

	@Test
	public void publishesAHouse() throws Exception {
		pictureOnDevice();
		main = landlord();
		openWizard();
		assertTrue(entry.findViewById(R.id.layout1_tv1).isSelected());

		// 1: title, community (50), community photo (49), then 45
		View p1 = page();
		((EditText) p1.findViewById(R.id.layout2_et1)).setText("阳光两居");
		click(p1, R.id.layout3);
		Intent pickIt = shadowOf(entry).getNextStartedActivity();
		OwnerSelectCommunityActivity pick = open(pickIt);
		// Robolectric answers Activity.getCurrentFocus from its shadow: tell it what the window has
		shadowOf(pick).setCurrentFocus(pick.getWindow().getCurrentFocus());
		((EditText) pick.findViewById(R.id.owner_title_et)).setText("望京");
		settle();
		ListView found = (ListView) pick.findViewById(R.id.listView);
		assertEquals(1, found.getAdapter().getCount());
		tapRow(found, 0);
		answer(entry, pick, pickIt);
		assertEquals("望京花园", text(p1, R.id.layout3_tv2));
		camera(p1);
		click(p1, R.id.btn1);
		settle();
		assertTrue(entry.findViewById(R.id.layout1_tv2).isSelected());

		// 2: 合租, 80㎡, 精装, 2室1厅1厨1卫, a facility, then 46
		View p2 = page();
		click(p2, R.id.layout1_tv2);
		((RangeBar) p2.findViewById(R.id.bar)).setRangePinsByIndices(0, 80);
		click(p2, R.id.layout3_tv4);
		click(p2, R.id.layout4_layout1_img2);
		ViewGroup facilities = (ViewGroup) p2.findViewById(R.id.layout5_item);
		click(facilities.getChildAt(0), R.id.tv1);
		click(p2, R.id.btn1);
		settle();
		assertTrue(entry.findViewById(R.id.layout1_tv3).isSelected());

		// 3: a page a room (47), bedrooms first, then halls, kitchens, toilets, each with a photo from
		// the album; then the description (51)
		String[][] order = { { "主卧", "主卧" }, { "次卧", "卧室2" }, { "客厅", "客厅1" }, { "厨房", "厨房1" }, { "卫生间", "卫生间1" } };
		for (String[] room : order) {
			View p3 = page();
			assertTrue(tab(3));
			assertEquals(room[0], text(p3, R.id.layout1_tv1));
			assertEquals(room[1], shownRoom(p3));
			((RangeBar) p3.findViewById(R.id.bar)).setRangePinsByIndices(0, 20);
			click(p3, R.id.layout3_tv2);
			album(p3);
			click(p3, R.id.btn1);
			settle();
		}
		View p5 = page();
		floor(p5, R.id.layout5_tv1, 4);
		floor(p5, R.id.layout5_tv2, 17);
		assertEquals("5", text(p5, R.id.layout5_tv1));
		click(((ViewGroup) p5.findViewById(R.id.layout1_item)).getChildAt(0), R.id.tv1);
		((EditText) p5.findViewById(R.id.layout4_et1)).setText("采光好");
		click(p5, R.id.btn1);
		settle();
		assertTrue(entry.findViewById(R.id.layout1_tv4).isSelected());

		// 4: price 4000, the tenant pays 燃气费 and 网费, 押一付三, verified without a deposit (48): published
		View p4 = page();
		((RangeBar) p4.findViewById(R.id.bar)).setRangePinsByIndices(0, 20);
		ViewGroup costs = (ViewGroup) p4.findViewById(R.id.layout2_item);
		click(costs.getChildAt(0), R.id.tv3);
		click(costs.getChildAt(1), R.id.tv2);
		click(p4, R.id.layout3_tv3);
		click(p4, R.id.layout4_tv2);
		click(p4, R.id.btn1);
		settle();
		assertEquals("发布成功", toast());
		assertTrue(entry.isFinishing());
		Intent back = shadowOf(entry).getNextStartedActivity();
		assertEquals("11", back.getStringExtra("source"));
		main = open(back);
		settle();
		HouseDto mine = houses().get(0);
		assertEquals("阳光两居", mine.houseName);
		assertEquals("4000", mine.price);
		assertEquals("出租中", text(row(mine.houseId), R.id.tv6));

		// the city's list (what a tenant sees) holds it too
		List<HouseDto> city = DataService.getHouseInfoList(task(2, "cityCode", "121", "cityName", "北京", "page", "1", "pagesize", "20"));
		boolean listed = false;
		for (HouseDto h : city) {
			listed |= mine.houseId.equals(h.houseId);
		}
		assertTrue(listed);
		HouseDto detail = DataService.getHouseContent(task(4, "houseId", mine.houseId, "userId", "3"));
		assertEquals("2", detail.rentType);
		assertEquals("5", detail.topFloor);
		assertEquals("18", detail.houseFloor);
		assertEquals("3,6", detail.selfCost);
	}

	static final String PIC = "[{\"src\":\"pic/c101_1.png\",\"seq\":0,\"cover\":1,\"desc\":\"\",\"link\":\"\"}]";

	/** 继续发布 on the house's row (52): the wizard opens at the house's step. */
	void goOn(String houseId) throws Exception {
		row(houseId).findViewById(R.id.layout5_tv1).performClick();
		settle();
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals("1", it.getStringExtra("source"));
		mainScreen.pause().stop();
		// a slow disk: no other thread opens a database until the page showing first is built
		synchronized (activeDatabases()) {
			wizard = Robolectric.buildActivity(OwnerEntryActivity.class, it).setup();
		}
		entry = wizard.get();
		settle();
	}

	/** The map that SQLiteDatabase locks as it opens a database. */
	static Object activeDatabases() throws Exception {
		Field f = SQLiteDatabase.class.getDeclaredField("sActiveDatabases");
		f.setAccessible(true);
		return f.get(null);
	}

	/** A rotation: the system re-creates the wizard and the pages it holds, then the pages are used. */
	void rotate() throws Exception {
		wizard.recreate();
		entry = wizard.get();
		settle();
	}

	/** Back to my houses: the list reloads when it shows again. */
	void leave() throws Exception {
		wizard.pause().stop().destroy();
		mainScreen.restart().resume();
		settle();
	}

	boolean tab(int n) {
		int[] ids = { R.id.layout1_tv1, R.id.layout1_tv2, R.id.layout1_tv3, R.id.layout1_tv4 };
		return entry.findViewById(ids[n - 1]).isSelected();
	}

	/** The name highlighted in a room page's row of same-type rooms. */
	static String shownRoom(View p) {
		ViewGroup rooms = (ViewGroup) p.findViewById(R.id.layout1_layout1);
		for (int i = 0; i < rooms.getChildCount(); i++) {
			TextView t = (TextView) rooms.getChildAt(i).findViewById(R.id.layout1_layout1_tv);
			if (t.getCurrentTextColor() == OwnerEntryActivity.color2) {
				return t.getText().toString();
			}
		}
		return null;
	}

	@Test
	public void continuesAtItsStepInPageOrder() throws Exception {
		pictureOnDevice();
		String id = DataService.ownerCommitInfo1(task(45, "isAutoTitle", "1", "ownUserId", "1", "comunityId", "101",
				"communityPic", PIC)).id;
		main = landlord();

		// step 1: the house page, also after a rotation; no area, no bedroom and counts below 0 are refused
		goOn(id);
		rotate();
		assertTrue(tab(2));
		View p2 = page();
		click(p2, R.id.btn1);
		assertEquals("房间面积不能为0", toast());
		((RangeBar) p2.findViewById(R.id.bar)).setRangePinsByIndices(0, 90);
		click(p2, R.id.layout4_layout1_img1);
		click(p2, R.id.btn1);
		assertEquals("卧室数量不能为0", toast());
		click(p2, R.id.layout4_layout1_img1);
		assertEquals("数量不能小于0", toast());
		click(p2, R.id.layout4_layout1_img2);
		click(p2, R.id.layout4_layout1_img2);
		click(p2, R.id.btn1);
		settle();
		assertTrue(tab(3));
		leave();

		// step 2: the first room's page, its facilities from the bundled database
		goOn(id);
		assertTrue(tab(3));
		View p3 = page();
		assertEquals("主卧", text(p3, R.id.layout1_tv1));
		assertEquals("单人床", text(((ViewGroup) p3.findViewById(R.id.layout4_layout1)).getChildAt(0), R.id.tv1));
		leave();

		// step 7 (2室1厅1厨1卫, the rooms sent from elsewhere): the description, the last page of step 3;
		// the floor can't be above the top floor
		String[][] rooms = { { "主卧", "1" }, { "卧室2", "2" }, { "客厅1", "3" }, { "厨房1", "4" }, { "卫生间1", "5" } };
		for (String[] room : rooms) {
			DataService.ownerCommitInfo3_1(task(47, "houseId", id, "name", room[0], "roomType", room[1], "area", "15",
					"housePic", PIC));
		}
		goOn(id);
		assertTrue(tab(3));
		View p5 = page();
		floor(p5, R.id.layout5_tv1, 17);
		floor(p5, R.id.layout5_tv2, 4);
		click(p5, R.id.btn1);
		assertEquals("当前层数不能大于楼层总数", toast());
		DataService.ownerCommitInfo3_2(task(51, "houseId", id, "topFloor", "5", "houseFloor", "18"));
		leave();

		// step 8 (total - 1): the price page, also after a rotation; verified by deposit, the deposit is paid next
		goOn(id);
		rotate();
		assertTrue(tab(4));
		View p4 = page();
		click(p4, R.id.btn1);
		assertEquals("房屋价格不能为0", toast());
		((RangeBar) p4.findViewById(R.id.bar)).setRangePinsByIndices(0, 10);
		assertEquals("房屋价格(2000元/月)", text(p4, R.id.layout1_tv1));
		click(p4, R.id.btn1);
		settle();
		tapDialog(R.id.ok);
		Intent deposit = shadowOf(entry).getNextStartedActivity();
		assertEquals("com.kz.activity.Fragment1OrderPaySelectActivity", deposit.getComponent().getClassName());
		assertEquals("3", deposit.getStringExtra("source"));
		assertEquals("500", deposit.getStringExtra("price"));
		assertTrue(deposit.getStringExtra("applyId").startsWith("BZ"));
		assertTrue(open(deposit) != null);
	}

	/** The floor wheel (DialogOwnerFloor): turn it to item, then 确定. */
	void floor(View page, int field, int item) {
		click(page, field);
		DialogOwnerFloor d = (DialogOwnerFloor) dialog();
		((WheelView) d.findViewById(R.id.wheelView)).setCurrentItem(item);
		d.findViewById(R.id.ok).performClick();
	}
}
