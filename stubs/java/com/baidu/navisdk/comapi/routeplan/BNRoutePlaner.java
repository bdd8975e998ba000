/*
 * Stand-in for the Baidu navigation SDK's BNRoutePlaner: accepts the points and computes no route,
 * so no observer is called.
 */
package com.baidu.navisdk.comapi.routeplan;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;

import java.util.ArrayList;

public class BNRoutePlaner {

	private static final BNRoutePlaner instance = new BNRoutePlaner();

	public static BNRoutePlaner getInstance() {
		return instance;
	}

	public void setObserver(RoutePlanObserver observer) {
	}

	public void setRouteResultObserver(IRouteResultObserver observer) {
	}

	public void setCalcMode(int mode) {
	}

	public boolean setPointsToCalcRoute(ArrayList<RoutePlanNode> nodes, int mode) {
		return true;
	}
}
