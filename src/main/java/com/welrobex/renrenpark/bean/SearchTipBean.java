/*
 * Holds one input tip, a place name, its district and an AMap LatLonPoint, with setters so it can
 * be filled field by field; SearchTipCacheBean carries the same three values but has no setters.
 */
package com.welrobex.renrenpark.bean;

import com.amap.api.services.core.LatLonPoint;

/**
 * 输入提示的一条：名称、区域和坐标。
 */
public class SearchTipBean {
	private String name;
	private String district;
	private LatLonPoint point;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public LatLonPoint getPoint() {
		return point;
	}

	public void setPoint(LatLonPoint point) {
		this.point = point;
	}
}
