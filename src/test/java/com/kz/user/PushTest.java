/*
 * Feeds push messages to the app through PushManager.deliverMessage and checks what each kind
 * does. With the main screen in front, a count updates the menu badges and points update the
 * stored credit; behind another screen, a count posts a notification that opens the messages.
 * Helpers fix the activity reported on top and the local hour, and later tests cover the
 * quiet-hours, app-running and sound-or-vibration config items.
 */
package com.kz.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.android.pushservice.PushManager;
import com.kz.activity.Left3MessageActivity;
import com.kz.activity.MainActivity;
import com.kz.activity.R;
import com.kz.service.MainService;

import java.util.Arrays;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends UserTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The default zone is captured when the test object is built so restoreZone can put it back,
	 * since atHour changes it for the whole JVM.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** The screen in front, as the system reports it in getRunningTasks. */
	private void inFront(String activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, activity);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
	}

	/** The phone's clock shows hour:30 now. */
	private void atHour(int hour) {
		// These are the minutes since midnight UTC; the offset is then chosen so that local time
		// is hour:30. Example: at 01:10 UTC (70) with hour 23, the offset is 1410 - 70 = 1340,
		// which is over 720, so it becomes -100 minutes, and 01:10 less 1:40 is 23:30.
		long utc = System.currentTimeMillis() / 60000 % 1440;
		long offset = hour * 60 + 30 - utc;
		// This folds the offset into (-720, 720] minutes, so the zone stays within twelve hours of
		// UTC. The half hour leaves room before the clock reaches the next hour.
		offset = offset > 720 ? offset - 1440 : offset <= -720 ? offset + 1440 : offset;
		TimeZone.setDefault(new SimpleTimeZone((int) offset * 60000, "phone"));
	}

	/** A push, a moment after the last one (a notification's id is the time in ms). */
	private List<Notification> push(String message) throws Exception {
		// Notifications are keyed by the time in ms, so two pushes in the same millisecond would
		// share an id and the second would replace the first.
		Thread.sleep(2);
		PushManager.deliverMessage(app, message, null);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(notifications()).getAllNotifications();
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static final String COUNT = "{\"type\":\"0\",\"title\":\"快租\",\"description\":\"您有新的看房申请\",\"infoCount\":\"3\"}";

	@Test
	public void pushedMessagesUpdateTheBadgesOrNotify() throws Exception {
		// the push service was started with the app and its ids were saved when it bound
		assertFalse(db.getConfigItem("channelId").isEmpty());
		assertFalse(db.getConfigItem("baiduId").isEmpty());

		MainActivity main = loginFromMenu(LANDLORD);
		inFront(MainActivity.class.getName());
		assertTrue(push(COUNT).isEmpty());
		View count = main.findViewById(R.id.left_frame_layout3_tv);
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals("3", text(main, R.id.left_frame_layout3_tv));
		assertEquals(View.VISIBLE, main.findViewById(R.id.head_img_point).getVisibility());

		push("{\"type\":\"1\",\"integral\":\"120\"}");
		assertEquals("120", db.selectOneUserDto("1").userCredit);
		assertEquals("(余额120)", text(main, R.id.left_frame_layout6_tv));

		// points without a value, an unknown kind, and text that is not JSON change nothing
		int before = shadowOf(app).getBroadcastIntents().size();
		push("{\"type\":\"1\",\"integral\":\"\"}");
		push("{\"type\":\"7\",\"infoCount\":\"1\"}");
		push("hello");
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Only broadcasts sent during the three pushes are checked. Each must carry a com.baidu
		// action, so the app sent none of its own for them.
		for (Intent i : sent.subList(before, sent.size())) {
			assertTrue(i.getAction(), i.getAction().startsWith("com.baidu"));
		}
		assertEquals("120", db.selectOneUserDto("1").userCredit);

		// another screen in front: no notification for an unknown kind; a count's opens the messages
		inFront("com.kz.activity.Left1UserCenterActivity");
		assertTrue(push("{\"type\":\"7\",\"infoCount\":\"1\"}").isEmpty());
		List<Notification> shown = push(COUNT);
		assertEquals(1, shown.size());
		Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(Left3MessageActivity.class.getName(), open.getComponent().getClassName());
		Left3MessageActivity msgs = open(open);
		assertEquals("消息通知", text(msgs, R.id.head_layout_text));
		settle();
	}

	@Test
	public void quietHoursHoldNotificationsFrom23To7() throws Exception {
		db.modifyConfigItem("config4", "1");
		atHour(23);
		// With quiet hours on, 23:30 and 6:30 post nothing and 22:30 posts one. With them off,
		// 23:30 posts a second, since the count includes the one still shown.
		assertEquals(0, push(COUNT).size());
		atHour(6);
		assertEquals(0, push(COUNT).size());
		atHour(22);
		assertEquals(1, push(COUNT).size());
		db.modifyConfigItem("config4", "0");
		atHour(23);
		assertEquals(2, push(COUNT).size());
	}

	@Test
	public void onlyWhileTheAppRunsWhenConfig3IsOff() throws Exception {
		db.modifyConfigItem("config3", "0");
		MainService.allActivity.clear();
		// With the list of open activities emptied, the app counts as not running, so with config3
		// off no notification is posted.
		assertEquals(0, push(COUNT).size());
		main();
		assertEquals(1, push(COUNT).size());
	}

	@Test
	public void soundOrVibrationByConfig11() throws Exception {
		db.modifyConfigItem("config11", "0");
		assertEquals(Notification.DEFAULT_SOUND, push(COUNT).get(0).defaults);
		// Clearing the first notification makes get(0) the one that the next push posts.
		notifications().cancelAll();
		db.modifyConfigItem("config11", "1");
		assertEquals(Notification.DEFAULT_VIBRATE, push(COUNT).get(0).defaults);
	}
}
