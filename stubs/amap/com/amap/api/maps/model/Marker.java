// Stand-in for AMap (not the real SDK), written from the app's calls.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Marker {
	private static int count;

	private final List<Marker> mapMarkers;
	private final String id;
	private final LatLng position;
	private final ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();

	// mapMarkers：地图上的标记列表，remove 时从中移除
	public Marker(List<Marker> mapMarkers, MarkerOptions options) {
		this.mapMarkers = mapMarkers;
		id = "Marker" + (++count);
		position = options.getPosition();
		icons.add(options.getIcon());
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public ArrayList<BitmapDescriptor> getIcons() {
		return icons;
	}

	public void setIcon(BitmapDescriptor icon) {
		icons.clear();
		icons.add(icon);
	}

	public void remove() {
		mapMarkers.remove(this);
	}
}
