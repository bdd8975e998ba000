/*
 * Stand-in for the Baidu navigation SDK's RoutePlanNode: a route point (coordinates in degrees
 * times 1e5). No route is computed here, so it keeps nothing.
 */
package com.baidu.navisdk.model.datastruct;

public class RoutePlanNode {

	public RoutePlanNode(int latitudeE5, int longitudeE5, int type, String name, String description) {
	}
}
