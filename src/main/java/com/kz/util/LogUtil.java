/*
 * Writes error-level log lines under one fixed tag.
 */
package com.kz.util;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "kz";

	public static void e(String msg) {
		// Prefixing "" logs a null msg as the text null.
		Log.e(TAG, "" + msg);
	}
}
