/*
 * Shows a toast from either text or a string resource id, with the caller's duration such as
 * Toast.LENGTH_SHORT.
 */
package com.kz.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showMessage(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	public static void showMessage(Context context, int msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}
}
