/*
 * Stand-in for the Baidu navigation SDK's RoutePlanModel: no route, so no start name and no nodes.
 */
package com.baidu.navisdk.model;

import android.content.Context;

import com.baidu.navisdk.model.datastruct.RoutePlanResultItem;

import java.util.ArrayList;

public class RoutePlanModel {

	public String getStartName(Context context, boolean shortName) {
		return null;
	}

	public ArrayList<RoutePlanResultItem> getRouteNodeData() {
		return new ArrayList<RoutePlanResultItem>();
	}
}
