// Stand-in for the Baidu Cloud Push SDK's PushMessageReceiver (com.baidu.android.pushservice).
// A BroadcastReceiver that turns the intents sent by the stand-in PushManager into the push
// callbacks the app overrides. No push server is involved.
package com.baidu.android.pushservice;

import java.util.ArrayList;
import java.util.List;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	/** 透传消息 -> onMessage */
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	/** 方法调用结果 (startWork / setTags) -> onBind, onSetTags */
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	/** 通知到达 -> onNotificationArrived */
	public static final String ACTION_NOTIFICATION_ARRIVED = "com.baidu.android.pushservice.action.notification.ARRIVED";
	/** 通知点击 -> onNotificationClicked */
	public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

	static final String EXTRA_METHOD = "method";
	static final String EXTRA_ERROR_CODE = "error_code";
	static final String EXTRA_APP_ID = "app_id";
	static final String EXTRA_USER_ID = "user_id";
	static final String EXTRA_CHANNEL_ID = "channel_id";
	static final String EXTRA_REQUEST_ID = "request_id";
	static final String EXTRA_SUCCESS_TAGS = "success_tags";
	static final String EXTRA_FAIL_TAGS = "fail_tags";
	static final String EXTRA_MESSAGE = "message";
	static final String EXTRA_TITLE = "title";
	static final String EXTRA_DESCRIPTION = "description";
	static final String EXTRA_CUSTOM_CONTENT = "custom_content";

	static final String METHOD_BIND = "method_bind";
	static final String METHOD_SET_TAGS = "method_set_tags";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra(EXTRA_MESSAGE),
					intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		} else if (ACTION_NOTIFICATION_ARRIVED.equals(action)) {
			onNotificationArrived(context, intent.getStringExtra(EXTRA_TITLE),
					intent.getStringExtra(EXTRA_DESCRIPTION),
					intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		} else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE),
					intent.getStringExtra(EXTRA_DESCRIPTION),
					intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		} else if (ACTION_RECEIVE.equals(action)) {
			String method = intent.getStringExtra(EXTRA_METHOD);
			int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
			String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
			// Only bind and set-tags results reach a callback in this stub, and any other method
			// value is dropped silently. onUnbind, onDelTags and onListTags are never called from
			// here, unlike the Baidu SDK, which reports unbind, delete-tags and list-tags requests
			// through those callbacks.
			if (METHOD_BIND.equals(method)) {
				onBind(context, errorCode, intent.getStringExtra(EXTRA_APP_ID),
						intent.getStringExtra(EXTRA_USER_ID),
						intent.getStringExtra(EXTRA_CHANNEL_ID), requestId);
			} else if (METHOD_SET_TAGS.equals(method)) {
				onSetTags(context, errorCode, tags(intent, EXTRA_SUCCESS_TAGS),
						tags(intent, EXTRA_FAIL_TAGS), requestId);
			}
		}
	}

	private static List<String> tags(Intent intent, String name) {
		ArrayList<String> list = intent.getStringArrayListExtra(name);
		return list != null ? list : new ArrayList<String>();
	}

	public abstract void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode,
			List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message,
			String customContentString);

	public abstract void onNotificationArrived(Context context, String title,
			String description, String customContentString);

	public abstract void onNotificationClicked(Context context, String title,
			String description, String customContentString);
}
