/*
 * Search-history entry whose three values are set once in the constructor and read through getters
 * only, which SearchTipCacheAdapter uses to fill a row and return coordinates.
 */
package com.welrobex.renrenpark.bean;

import com.amap.api.services.core.LatLonPoint;

/**
 * 搜索历史的一条：名称、区域和坐标。
 */
public class SearchTipCacheBean {
	private String name;
	private String district;
	private LatLonPoint point;

	public SearchTipCacheBean(String name, String district, LatLonPoint point) {
		this.name = name;
		this.district = district;
		this.point = point;
	}

	public String getName() {
		return name;
	}

	public String getDistrict() {
		return district;
	}

	public LatLonPoint getPoint() {
		return point;
	}
}
