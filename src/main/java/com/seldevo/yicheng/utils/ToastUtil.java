/*
 * Shows text through a single reused Toast.
 */
package com.seldevo.yicheng.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类，复用同一个Toast，连续调用时新内容替换旧内容
 */
public class ToastUtil {

	private static Toast toast;

	public static void showTextToast(Context context, String text, int duration) {
		// The Toast is created from the first caller's context; later calls reuse it and change
		// only its text and duration.
		if (toast == null) {
			toast = Toast.makeText(context, text, duration);
		} else {
			toast.setText(text);
			toast.setDuration(duration);
		}
		toast.show();
	}
}
