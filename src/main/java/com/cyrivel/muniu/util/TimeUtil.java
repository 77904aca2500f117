/*
 * Formats a Date as yyyy-MM-dd HH:mm:ss in the device's time zone.
 */
package com.cyrivel.muniu.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	/**
	 * 日期转字符串，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String dateToStr(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
	}
}
