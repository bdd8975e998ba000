/*
 * Stand-in for the Baidu navigation SDK's RoutePlanResultItem: one step of a route.
 */
package com.baidu.navisdk.model.datastruct;

public class RoutePlanResultItem {

	/**
	 * Nothing sets these fields, so every item gives 0 and null.
	 */
	private int iconResId;
	private String nextRoadName;
	private String nodeDesc;
	private String nodeDescNight;

	public int getIconResId() {
		return iconResId;
	}

	public String getNextRoadName() {
		return nextRoadName;
	}

	public String getNodeDesc() {
		return nodeDesc;
	}

	public String getNodeDescNight() {
		return nodeDescNight;
	}
}
