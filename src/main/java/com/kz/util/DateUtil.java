/*
 * Formats a millisecond timestamp as date text in the default time zone and locale, building a new
 * SimpleDateFormat on each call.
 */
package com.kz.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/** 毫秒时间 -> yyyy-MM-dd HH:mm */
	public static String getTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/** 毫秒时间 -> yyyy-MM-dd */
	public static String getTime2(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}
}
