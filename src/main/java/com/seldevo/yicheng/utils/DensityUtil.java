/*
 * Converts dp to pixels.
 */
package com.seldevo.yicheng.utils;

import android.content.Context;

/**
 * 单位转换工具类
 */
public class DensityUtil {

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		float density = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5, which becomes 5.
		return (int) (dpValue * density + 0.5f);
	}
}
