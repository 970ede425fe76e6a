// Stand-in for AMap (not the real SDK), written from the app's calls.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 用平台的 LocationManager（GPS）定位，把每次定位转成 AMapLocation 交给监听者
 */
public class LocationManagerProxy {
	private final LocationManager locationManager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		LocationListener platformListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}
		};
		listeners.put(listener, platformListener);
		// The provider argument is ignored and GPS is always used, unlike the AMap SDK, which
		// locates with the provider it is given.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, platformListener);
	}

	public void removeUpdates(AMapLocationListener listener) {
		locationManager.removeUpdates(listeners.remove(listener));
	}

	public void destroy() {
		for (LocationListener platformListener : listeners.values()) {
			locationManager.removeUpdates(platformListener);
		}
		listeners.clear();
	}
}
