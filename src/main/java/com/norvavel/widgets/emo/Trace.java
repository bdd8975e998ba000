/*
 * Logs messages under one fixed tag at debug, error, verbose or info level, but only while the
 * static modle flag is true.
 */
package com.norvavel.widgets.emo;

import android.util.Log;

/**
 * 日志输出工具
 * 
 */
public class Trace {
	private static final String TAG = "tom_chat";
	public static boolean modle = true;

	public static void d(String msg) {
		if (modle)
			Log.d(TAG, msg);
	}

	public static void e(String msg) {
		if (modle)
			Log.e(TAG, msg);
	}

	public static void v(String msg) {
		if (modle)
			Log.v(TAG, msg);
	}
	
	public static void i(String msg) {
		if (modle)
			Log.i(TAG, msg);
	}
}
