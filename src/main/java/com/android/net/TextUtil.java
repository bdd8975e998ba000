/*
 * String check helper; whitespace-only input such as "  " counts as invalid.
 */
package com.android.net;

public class TextUtil {

	/**
	 * 非null且不是空白字符串
	 */
	public static boolean isValidate(String content) {
		return content != null && content.trim().length() > 0;
	}
}
