/*
 * Formats and parses dates with SimpleDateFormat patterns, including the server's timestamp
 * format.
 */
package com.seldevo.yicheng.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils {

	/** 聊天、消息时间 */
	public static final String FORMAT_TIME = "yyyy-MM-dd HH:mm";
	/** 中文长日期 */
	public static final String FORMAT_LONG_CN = "yyyy年MM月dd日 HH:mm";
	/** 服务器create_time的格式 */
	private static final String FORMAT_SERVER = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 按pattern格式化当前时间
	 */
	public static String getNow(String pattern) {
		// A new formatter is created per call, so no formatter instance is shared between threads.
		// It uses the default locale and time zone.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * 格式化毫秒时间
	 */
	public static String format(long millis, String pattern) {
		// The input must be milliseconds, so callers holding seconds must multiply by 1000 first.
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/**
	 * 格式化日期，null返回""
	 */
	public static String format(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 解析服务器时间(yyyy-MM-dd HH:mm:ss)，失败返回null
	 */
	public static Date parse(String time) {
		if (time == null) {
			return null;
		}
		try {
			// Any string that does not match the server pattern yields null instead of throwing.
			return new SimpleDateFormat(FORMAT_SERVER).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}
}
