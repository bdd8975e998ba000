/*
 * Static registry of live activities, filled and emptied by BaseActivity. It lets any code finish
 * every screen at once, or every screen except the two home activities.
 */
package com.seldevo.yicheng.utils;

import android.app.Activity;

import com.seldevo.yicheng.activity.MainActivity;
import com.seldevo.yicheng.activity.MerchantMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity管理类，BaseActivity创建时加入，销毁时移除
 */
public class ActivityCollector {

	/**
	 * A single list shared by the whole process. Order is the order activities were added.
	 */
	private static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭所有Activity
	 */
	public static void finishAll() {
		// 遍历副本，finish时onDestroy会修改原列表
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 关闭除首页(MainActivity、MerchantMainActivity)以外的所有Activity
	 */
	public static void finishAllExcludeHome() {
		// The loop walks a copy, because finishing an activity removes it from the original list
		// through onDestroy.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			// Both home activities stay open, so the user lands back on whichever home screen is
			// on the stack.
			if (activity instanceof MainActivity || activity instanceof MerchantMainActivity) {
				continue;
			}
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
