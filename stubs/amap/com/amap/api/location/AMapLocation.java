// Stand-in for AMap (not the real SDK), written from the app's calls.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.core.AMapException;

// 平台定位结果的副本，错误码总是 0
public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}

	// 替身只有天津的城市编码
	public String getCityCode() {
		return "022";
	}

	public AMapException getAMapException() {
		return new AMapException();
	}
}
