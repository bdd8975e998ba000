/*
 * Serializable carrier that BaiduMapActivity puts in a Bundle for RoutePlanActivity, holding the
 * start and end points and their display names.
 */
package com.seldevo.yicheng.biz.entity;

import java.io.Serializable;

/**
 * 导航起点和终点（经纬度，单位度）
 */
public class BaiduNaviEntity implements Serializable {

	/**
	 * A fixed version id, so serialized instances stay readable across builds while the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The longitude accessors use lowercase lng, e.g. setStartlng and getEndlng.
	 */
	private double startLat;
	private double startlng;
	private String startName;
	private double endLat;
	private double endlng;
	private String endName;

	public double getStartLat() {
		return startLat;
	}

	public void setStartLat(double startLat) {
		this.startLat = startLat;
	}

	public double getStartlng() {
		return startlng;
	}

	public void setStartlng(double startlng) {
		this.startlng = startlng;
	}

	public String getStartName() {
		return startName;
	}

	public void setStartName(String startName) {
		this.startName = startName;
	}

	public double getEndLat() {
		return endLat;
	}

	public void setEndLat(double endLat) {
		this.endLat = endLat;
	}

	public double getEndlng() {
		return endlng;
	}

	public void setEndlng(double endlng) {
		this.endlng = endlng;
	}

	public String getEndName() {
		return endName;
	}

	public void setEndName(String endName) {
		this.endName = endName;
	}
}
