/*
 * Receives push-service callbacks and turns them into app actions. A successful bind stores the
 * channel and push user ids in the local config table and may queue task 26 on MainService to send
 * them with the stored uid. Pushed messages are JSON: type "0" carries a message count that goes
 * to a broadcast when MainActivity is in front, otherwise to a system notification. Type "1"
 * carries credit points that are written to the stored user and broadcast. showNotification
 * applies the user's config switches before posting.
 */
package com.kz.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.kz.activity.Left3MessageActivity;
import com.kz.activity.R;
import com.kz.dto.UserDto;
import com.kz.util.AppUtils;
import com.kz.util.LogUtil;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends PushMessageReceiver {
	public static final String TAG = MyPushMessageReceiver.class
			.getSimpleName();

	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		LogUtil.e("百度推送注册  errorCode:" + errorCode);
		// Only errorCode 0 stores the ids and calls AppUtils.setBind; any other code is just
		// logged.
		if (errorCode == 0) {
			DbSqliteService db = new DbSqliteService(context);
			if (db != null) {
				db.modifyConfigItem("channelId", channelId);
				db.modifyConfigItem("baiduId", userId);
				LogUtil.e("保存channelId成功");
				// The upload is queued only when the stored uid is not "0"; the ids are saved to
				// the config table either way.
				if (!"0".equals(db.getConfigItem("uid"))) {
					LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
					param.put("userId", db.getConfigItem("uid"));
					param.put("channelId", channelId);
					param.put("baiduId", userId);
					LogUtil.e(String.format("执行发送百度ID：%s|%s|%s",
							db.getConfigItem("uid"), channelId, userId));
					Task task = new Task(26, param);
					MainService.newTask(task);
				}
			}
			AppUtils.setBind(context, true);
		}
	}

	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		LogUtil.e(message);

		if (!TextUtils.isEmpty(message)) {
			try {
				JSONObject jo = new JSONObject(message);

				// optString returns an empty string for a missing key, so a payload without a type
				// falls through to the undefined-type log instead of throwing.
				String type = jo.optString("type");
				if ("0".equals(type)) {
					String title = jo.optString("title");
					String description = jo.optString("description");
					String infoCount = jo.optString("infoCount");
					LogUtil.e("activityName:"
							+ AppUtils.getCurrentActivityName(context));
					if (AppUtils.getCurrentActivityName(context).equals(
							"com.kz.activity.MainActivity")) {
						LogUtil.e("MainActivity111");
						Intent intent = new Intent("com.kz.push.info");
						intent.putExtra("infoCount", infoCount);
						context.sendBroadcast(intent);
					} else {
						LogUtil.e("MainActivity22222");
						showNotification(context, title, description, infoCount);
					}
				} else if ("1".equals(type)) {
					String integral = jo.optString("integral");
					// An empty integral does nothing. When no user row matches the stored uid, the
					// database is left alone but the broadcast still goes out.
					if (!TextUtils.isEmpty(integral)) {
						DbSqliteService db = new DbSqliteService(context);
						UserDto dto = db.selectOneUserDto(db
								.getConfigItem("uid"));
						if (dto != null) {
							dto.userCredit = integral;
							db.updateUserDto(dto);
						}
						Intent intent = new Intent("com.kz.push.integral");
						intent.putExtra("userCredit", integral);
						context.sendBroadcast(intent);
					}
				} else {
					LogUtil.e("收到未定义类型推送");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		String notifyString = "onNotificationArrived  title=\"" + title
				+ "\" description=\"" + description + "\" customContent="
				+ customContentString;
		LogUtil.e(notifyString);
		// 自定义内容的json串
		if (!TextUtils.isEmpty(customContentString)) {
			try {
				// Unlike onMessage, getString throws JSONException for any missing key, so custom
				// content lacking title, description or infoCount shows nothing. The broadcast
				// here carries no infoCount extra.
				JSONObject jo = new JSONObject(customContentString);
				String t = jo.getString("title");
				String d = jo.getString("description");
				String infoCount = jo.getString("infoCount");
				LogUtil.e("activityName:"
						+ AppUtils.getCurrentActivityName(context));
				if (AppUtils.getCurrentActivityName(context).equals(
						"com.kz.activity.MainActivity")) {
					Intent intent = new Intent("com.kz.push.info");
					context.sendBroadcast(intent);
				} else {
					showNotification(context, t, d, infoCount);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		Log.d(TAG, notifyString);

		// 自定义内容的json串
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				if (!customJson.isNull("mykey")) {
					customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		updateContent(context, notifyString);

	}

	private void updateContent(Context context, String content) {

	}

	private void showNotification(Context context, String title,
			String content, String infoCount) {
		// The current time in milliseconds, cut to int, serves as both the notification id and the
		// PendingIntent request code, so each notification gets its own slot and intent instead of
		// replacing the previous one.
		int noId = (int) System.currentTimeMillis();
		DbSqliteService db = new DbSqliteService(context);
		// With config4 set to "1", hours 0 to 6 and 23 are silent: at 6:59 or 23:00 nothing is
		// shown, while at 7:00 or 22:59 it is.
		if (db.getConfigItem("config4").equals("1")) {
			// 开启偏好
			Date d = new Date();
			int hour = d.getHours();
			if (hour < 7 || hour > 22) {
				LogUtil.e("false");
				return;
			}
		}

		// With config3 set to "0", a notification is posted only while MainService has registered
		// activities.
		if (db.getConfigItem("config3").equals("0")) {
			// 仅在APP运行时推送
			if (MainService.allActivity == null
					|| MainService.allActivity.size() == 0) {
				return;
			}
		}

		Notification n = new Notification();
		n.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
		// config11 "0" selects the default sound and any other value the default vibration; the
		// two are never combined.
		if (db.getConfigItem("config11").equals("0")) {
			// 不开启震动
			n.defaults = Notification.DEFAULT_SOUND; // 播放提示音
		} else {
			n.defaults = Notification.DEFAULT_VIBRATE; // 震动
		}

		n.icon = R.drawable.icon;
		n.when = System.currentTimeMillis();

		Intent i = new Intent(context.getApplicationContext(),
				Left3MessageActivity.class);
		// CLEAR_TOP brings an existing Left3MessageActivity forward, finishing activities above it
		// in its task.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("source", 1);

		PendingIntent pi = PendingIntent.getActivity(context, noId, i, 0);

		// The content argument becomes the notification title and the count text the body; for
		// example, infoCount "3" gives "您有3条消息".
		n.setLatestEventInfo(context, content, "您有" + infoCount + "条消息", pi);
		NotificationManager notificationManger = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManger.notify(noId, n);
	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
	}

}
