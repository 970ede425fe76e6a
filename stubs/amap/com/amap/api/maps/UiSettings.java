// Stand-in for AMap (not the real SDK), written from the app's calls.
package com.amap.api.maps;

// 地图控件的开关；替身不画控件
public class UiSettings {

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setScaleControlsEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
