/*
 * Stand-in for the Baidu navigation SDK's RoutePlanObserver (the SDK's own route-plan dialogs):
 * shows nothing.
 */
package com.baidu.navisdk.ui.widget;

import android.app.Activity;

public class RoutePlanObserver {

	public RoutePlanObserver(Activity activity, Object listener) {
	}
}
