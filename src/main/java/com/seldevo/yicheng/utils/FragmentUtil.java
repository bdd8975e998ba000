/*
 * Wraps fragment add and replace on the support fragment manager.
 */
package com.seldevo.yicheng.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment工具类，返回未提交的事务，由调用者commit
 */
public class FragmentUtil {

	/**
	 * Returns the transaction without committing it, so callers can chain more operations. Nothing
	 * happens until they commit.
	 */
	public static FragmentTransaction addFragment(FragmentActivity activity, Fragment fragment, int containerId) {
		return activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment);
	}

	/**
	 * Replaces whatever fragment is in the container; the change still takes effect only on
	 * commit.
	 */
	public static FragmentTransaction replaceFragment(FragmentActivity activity, Fragment fragment, int containerId) {
		return activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment);
	}
}
