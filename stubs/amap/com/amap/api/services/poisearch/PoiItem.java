// Stand-in for AMap (not the real SDK), written from the app's calls.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;

public class PoiItem {
	private final String title;
	private final String adName;
	private final LatLonPoint point;

	PoiItem(String title, String adName, LatLonPoint point) {
		this.title = title;
		this.adName = adName;
		this.point = point;
	}

	public String getTitle() {
		return title;
	}

	// 所在区县
	public String getAdName() {
		return adName;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}
}
