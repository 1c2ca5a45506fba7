/*
 * Checks the question screens from the tenant's side and the landlord's side. Questions are seeded
 * through api, and the list is paged with loadMore and refreshed with a simulated pull. The ask
 * and reply screens are built from the intent the list started. After the submit, their result is
 * handed back to the list with answer, as the system does when a screen returns.
 */
package com.kz.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.kz.activity.Fragment1CommentActivity;
import com.kz.activity.Fragment1CommentForCommitActivity;
import com.kz.activity.Fragment1ContentActivity;
import com.kz.activity.MainActivity;
import com.kz.activity.R;

import java.net.ServerSocket;

import org.junit.Test;

/** A house's questions, listed a page at a time, asked by a tenant, answered by the landlord. */
public class QuestionTest extends HouseTest {

	@Test
	public void listsQuestionsAPageAtATime() throws Exception {
		// Twenty more questions from user 2, added to house 1's existing one, make 21: a full page
		// of 20 and one left over.
		for (int i = 1; i <= 20; i++) {
			api("user/comment", "houseId", "1", "userId", "2", "content", "问题" + i);
		}
		Fragment1CommentActivity q = open(openHouse(main(), "1"), R.id.comment_layout);
		settle();
		ListView list = (ListView) q.findViewById(R.id.listView);
		assertEquals("租房咨询", text(q, R.id.head_layout_text));
		assertEquals("望京花园 精装两居 南北通透", text(q, R.id.tv1));
		assertEquals(22, list.getAdapter().getCount());// 20 rows, the pull header and the footer
		// Newest first: 问题20 heads the list, asked by user 2, 李女士.
		assertEquals("问题20", text(row(list, 0), R.id.tv3));
		assertEquals("李女士", text(row(list, 0), R.id.tv2));

		loadMore(list);
		// The second page adds one row, the oldest question, which already has an answer, so its
		// answer block layout1 is visible.
		assertEquals(23, list.getAdapter().getCount());
		View oldest = row(list, 20);
		assertEquals("请问可以养猫吗？", text(oldest, R.id.tv3));
		assertEquals(View.VISIBLE, oldest.findViewById(R.id.layout1).getVisibility());
		assertEquals("小型宠物可以，请爱护房间。", text(oldest, R.id.tv4));

		// pulled down, the list is the first page again
		pull(list);
		assertEquals(22, list.getAdapter().getCount());
		assertEquals("问题20", text(row(list, 0), R.id.tv3));

		// the server out of reach: the footer stops loading
		ServerSocket s = new ServerSocket(0);
		System.setProperty("kz.server", "127.0.0.1:" + s.getLocalPort());
		s.close();
		loadMore(list);
		// After the failed load the footer's progress bar is hidden and its hint shows again.
		assertEquals(View.INVISIBLE, ((View) fieldOf(list, "mFooterProgressBar")).getVisibility());
		assertEquals(View.VISIBLE, ((View) fieldOf(list, "mFooterHintView")).getVisibility());
	}

	/** A finger drawn down the list from its top; the screen's delayed request answers. */
	private void pull(ListView list) throws Exception {
		// A drag from y 10 down to y 500 starting at the list's top starts a refresh; pass(600)
		// runs the screen's delayed request and settle waits for its answer.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 50, 500, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 150, MotionEvent.ACTION_UP, 50, 500, 0));
		pass(600);
		settle();
	}

	@Test
	public void tenantAsksAndSeesItListed() throws Exception {
		Fragment1ContentActivity d = openHouse(main(), "1");
		// btn1 with no user brings up the login dialog; after ok and login the detail has a user
		// who can ask.
		d.findViewById(R.id.btn1).performClick();// applying needs a login
		tapDialog(R.id.ok);
		login(d, TENANT);
		Fragment1CommentActivity q = open(d, R.id.comment_layout);
		settle();

		// layout2 starts the ask screen; started returns that intent without running it, so open
		// builds the screen from it.
		click(q, R.id.layout2);
		Intent asking = started(q);
		Fragment1CommentForCommitActivity ask = open(asking);
		((EditText) ask.findViewById(R.id.et1)).setText("押金可以分期吗？");
		ask.findViewById(R.id.head_layout_more_tv).performClick();
		settle();
		assertTrue(ask.isFinishing());
		// The ask screen finishes with result code 2; answer delivers it to the list, which then
		// shows the question first under the asker's name 小王.
		assertEquals(2, shadowOf(ask).getResultCode());
		answer(q, ask, asking);
		settle();

		ListView list = (ListView) q.findViewById(R.id.listView);
		assertEquals("押金可以分期吗？", text(row(list, 0), R.id.tv3));
		assertEquals("小王", text(row(list, 0), R.id.tv2));
		// the detail heard of it too
		assertEquals("租房咨询  (2)", text(d, R.id.fragment1_com_tv1));
		// The detail's count went from 1 to 2 and its newest question changed, although the result
		// was delivered only to the list screen.
		assertEquals("押金可以分期吗？", text(d, R.id.fragment1_com_tv4));
	}

	@Test
	public void landlordRepliesFromHisHouses() throws Exception {
		// A question from user 3 with no answer yet.
		api("user/comment", "houseId", "1", "userId", "3", "content", "可以短租三个月吗？");
		// landlord() starts the main screen in landlord mode, where the list shows his own houses.
		MainActivity main = landlord();// my houses
		ListView houses = (ListView) main.findViewById(R.id.mListView);
		// layout4_tv1 on the house row opens its questions, titled 房屋咨询 instead of the tenant's
		// 租房咨询.
		row(houses, rowOf(houses, "1")).findViewById(R.id.layout4_tv1).performClick();
		Fragment1CommentActivity q = next(main);
		settle();
		assertEquals("房屋咨询", text(q, R.id.head_layout_text));
		ListView list = (ListView) q.findViewById(R.id.listView);
		View open = row(list, 0);
		assertEquals("可以短租三个月吗？", text(open, R.id.tv3));
		// An unanswered question hides the answer block and shows the reply button btn1.
		assertEquals(View.GONE, open.findViewById(R.id.layout1).getVisibility());
		assertEquals(View.VISIBLE, open.findViewById(R.id.btn1).getVisibility());

		open.findViewById(R.id.btn1).performClick();
		Intent replying = started(q);
		Fragment1CommentForCommitActivity reply = open(replying);
		// The reply screen shows the question being answered in tv3.
		assertEquals("可以短租三个月吗？", text(reply, R.id.tv3));
		((EditText) reply.findViewById(R.id.et1)).setText("可以，租金另议。");
		reply.findViewById(R.id.head_layout_more_tv).performClick();
		settle();
		assertEquals(3, shadowOf(reply).getResultCode());
		answer(q, reply, replying);
		settle();

		View answered = row(list, 0);
		// After result code 3 the row switches: the answer block appears and the reply button is
		// gone.
		assertEquals(View.VISIBLE, answered.findViewById(R.id.layout1).getVisibility());
		assertEquals(View.GONE, answered.findViewById(R.id.btn1).getVisibility());
		assertEquals("可以，租金另议。", text(answered, R.id.tv4));
	}
}
