// Stand-in for AMap (not the real SDK), written from the app's calls.
package com.amap.api.maps.model;

public class Poi {
	private final LatLng coordinate;

	public Poi(LatLng coordinate) {
		this.coordinate = coordinate;
	}

	public LatLng getCoordinate() {
		return coordinate;
	}
}
