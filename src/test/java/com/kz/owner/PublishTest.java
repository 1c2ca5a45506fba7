/*
 * Covers the list's publish button, which starts the publish screen with a boolean "flag" telling
 * whether the landlord has an unfinished listing. From there the landlord either leaves a phone
 * number, which the screen checks and the server stores, or publishes himself, which goes through
 * a confirm dialog when a listing is unfinished.
 */
package com.kz.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.kz.activity.OwnerSavePhoneActivity;
import com.kz.activity.R;
import com.kz.service.DataService;

import java.util.List;

import org.junit.Test;

/** The list's publish button, then publish myself or leave a phone number. */
public class PublishTest extends OwnerTest {

	@Test
	public void leavesAPhoneNumber() throws Exception {
		main = landlord();
		main.findViewById(R.id.fz_btn1).performClick();
		Intent it = shadowOf(main).getNextStartedActivity();
		// Without an unfinished listing the flag is false; the default of true means a missing
		// extra would fail the check.
		assertFalse(it.getBooleanExtra("flag", true));
		Activity release = open(it);
		release.findViewById(R.id.owner_layout2).performClick();
		assertTrue(release.isFinishing());
		// Choosing to leave a number finishes the publish screen and starts the phone screen.
		OwnerSavePhoneActivity phone = next(release);

		((EditText) phone.findViewById(R.id.et1)).setText("1370000000");
		// Ten digits are refused on the phone screen itself, before anything is sent.
		phone.findViewById(R.id.btn1).performClick();
		assertEquals("请输入正确的手机号码(11位)", toast());
		((EditText) phone.findViewById(R.id.et1)).setText("13700000007");
		phone.findViewById(R.id.btn1).performClick();
		settle();
		assertEquals("预留电话成功，请等待客户人员联系您", toast());
		assertTrue(phone.isFinishing());
		// serverState reads what the server kept; one accepted number makes exactly one lead, with
		// the number in its first field.
		List<String[]> leads = serverState("leads");
		assertEquals(1, leads.size());
		assertEquals("13700000007", leads.get(0)[0]);
		assertEquals("121", leads.get(0)[2]);
	}

	@Test
	public void anUnfinishedListingIsMentionedFirst() throws Exception {
		// a listing left after its first step (45)
		DataService.ownerCommitInfo1(task(45, "isAutoTitle", "1", "ownUserId", "1", "comunityId", "102",
				"communityPic", "[{\"src\":\"pic/c102_1.png\",\"seq\":0,\"cover\":1,\"desc\":\"\",\"link\":\"\"}]"));
		main = landlord();
		// The unfinished listing is the first row and reads 未完成.
		assertEquals("未完成", text(row(houses().get(0).houseId), R.id.tv6));
		main.findViewById(R.id.fz_btn1).performClick();
		Intent it = shadowOf(main).getNextStartedActivity();
		// The default here is false, so only a true flag passes.
		assertTrue(it.getBooleanExtra("flag", false));
		Activity release = open(it);

		release.findViewById(R.id.owner_layout1).performClick();
		// Cancelling the dialog keeps the publish screen open; confirming starts
		// OwnerEntryActivity with source "0" and finishes it.
		tapDialog(R.id.cancle);
		assertFalse(release.isFinishing());
		release.findViewById(R.id.owner_layout1).performClick();
		tapDialog(R.id.ok);
		Intent entry = shadowOf(release).getNextStartedActivity();
		assertEquals("com.kz.activity.OwnerEntryActivity", entry.getComponent().getClassName());
		assertEquals("0", entry.getStringExtra("source"));
		assertTrue(release.isFinishing());
	}
}
