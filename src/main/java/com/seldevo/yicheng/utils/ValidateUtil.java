/*
 * Checks the 11-digit mobile-number format.
 */
package com.seldevo.yicheng.utils;

/**
 * 校验工具类
 */
public class ValidateUtil {

	/**
	 * 是否为手机号(11位，1开头，第二位3-9)
	 */
	public static boolean isMobileNO(String mobile) {
		// A null input returns false; any non-digit character or wrong length also fails the
		// match.
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}
}
