/*
 * Formats epoch milliseconds into four fixed display patterns, using the device's default time
 * zone and locale. Each call builds its own SimpleDateFormat, so no formatter is shared between
 * calls or threads.
 */
package com.evvemex.zh365.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <b>功能描述：</b><br>
 * 把毫秒时间格式化成界面上显示的文字
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtil {

	/**
	 * 评论时间，如 2016-05-20 14:30:05
	 */
	public static String getTime(long time) {
		// HH is the 24-hour hour and mm the minute, while MM is the month; 2:30 PM shows as 14:30.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date(time));
	}

	/**
	 * 班级评论、回复时间，如 2016-05-20 14:30
	 */
	public static String getTime1(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(new Date(time));
	}

	/**
	 * 开课日期，如 05月20日（后面接“开课”）
	 */
	public static String getTime2(long time) {
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
		return format.format(new Date(time));
	}

	/**
	 * 直播开始时间、帖子时间，如 05月20日 14:30
	 */
	public static String getTime3(long time) {
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
		return format.format(new Date(time));
	}
}
