/*
 * Keeps at most one progress dialog in a static field.
 */
package com.seldevo.yicheng.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载提示框工具类，同一时间只显示一个
 */
public class ProgressDialogUtils {

	private static ProgressDialog mProgressDialog;

	public static void showProgressDialog(Context context, String message) {
		// Closes any earlier dialog first, so a second call replaces the first dialog instead of
		// stacking another.
		closeProgressDialog();
		mProgressDialog = ProgressDialog.show(context, null, message);
	}

	public static boolean isShowing() {
		return mProgressDialog != null && mProgressDialog.isShowing();
	}

	public static void closeProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// The reference is cleared even if the dialog was already hidden, so isShowing then
			// reports false.
			mProgressDialog = null;
		}
	}
}
