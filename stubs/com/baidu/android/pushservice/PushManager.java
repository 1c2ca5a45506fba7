// Stand-in for the Baidu Cloud Push SDK's PushManager (com.baidu.android.pushservice). There is
// no push server: every call answers at once with a broadcast inside the app's own package, which
// the app's PushMessageReceiver subclass (registered in the manifest for the actions in
// PushMessageReceiver) decodes into its callbacks. deliverMessage / deliverNotification let a test
// or a developer push a message to the device.
package com.baidu.android.pushservice;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class PushManager {

	private static final String PREFS = "baidu_push_stub";

	private PushManager() {
	}

	/**
	 * 启动推送服务：向应用的接收器回调 onBind(context, 0, appid, userId, channelId, requestId)。
	 * userId 与 channelId 在本机第一次绑定时生成并保存，之后不变。
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String userId = sp.getString("userId", null);
		String channelId = sp.getString("channelId", null);
		if (userId == null || channelId == null) {
			Random random = new Random();
			userId = String.valueOf(100000000000000000L + (long) (random.nextDouble() * 800000000000000000L));
			channelId = String.valueOf(1000000000000000000L + (long) (random.nextDouble() * 8000000000000000000L));
			sp.edit().putString("userId", userId).putString("channelId", channelId).commit();
		}
		Intent intent = resultIntent(context, PushMessageReceiver.METHOD_BIND);
		intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, String.valueOf(apiKey));
		intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, userId);
		intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, channelId);
		context.sendBroadcast(intent);
	}

	/** 设置标签：全部成功，回调 onSetTags(context, 0, tags, [], requestId) */
	public static void setTags(Context context, List<String> tags) {
		Intent intent = resultIntent(context, PushMessageReceiver.METHOD_SET_TAGS);
		intent.putStringArrayListExtra(PushMessageReceiver.EXTRA_SUCCESS_TAGS, new ArrayList<String>(tags));
		intent.putStringArrayListExtra(PushMessageReceiver.EXTRA_FAIL_TAGS, new ArrayList<String>());
		context.sendBroadcast(intent);
	}

	/** 模拟服务器下发一条透传消息：应用接收器的 onMessage 收到 message 和 customContentString */
	public static void deliverMessage(Context context, String message, String customContentString) {
		Intent intent = new Intent(PushMessageReceiver.ACTION_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
		intent.putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT, customContentString);
		context.sendBroadcast(intent);
	}

	/**
	 * 模拟服务器下发一条通知：应用接收器先收到 onNotificationArrived，clicked 为 true 时再收到
	 * onNotificationClicked（用户点击了这条通知）。
	 */
	public static void deliverNotification(Context context, String title, String description,
			String customContentString, boolean clicked) {
		context.sendBroadcast(notificationIntent(context,
				PushMessageReceiver.ACTION_NOTIFICATION_ARRIVED, title, description, customContentString));
		if (clicked) {
			context.sendBroadcast(notificationIntent(context,
					PushMessageReceiver.ACTION_NOTIFICATION_CLICK, title, description, customContentString));
		}
	}

	private static Intent notificationIntent(Context context, String action, String title,
			String description, String customContentString) {
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_TITLE, title);
		intent.putExtra(PushMessageReceiver.EXTRA_DESCRIPTION, description);
		intent.putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT, customContentString);
		return intent;
	}

	private static Intent resultIntent(Context context, String method) {
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_METHOD, method);
		intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
		intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, String.valueOf(System.currentTimeMillis()));
		return intent;
	}
}
