// Stand-in for AMap (not the real SDK), written from the app's calls.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;

/**
 * 逆地理编码：在地点表里找离查询点最近的地点，答它的地址
 */
public class GeocodeSearch {
	private OnGeocodeSearchListener listener;

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * Answers from the local place table with the nearest entry at any distance and always reports
	 * code 0, where the AMap SDK queries its online service.
	 */
	public void getFromLocationAsyn(RegeocodeQuery query) {
		LatLonPoint p = query.getPoint();
		Tip nearest = null;
		float best = 0;
		for (Tip tip : Tip.places()) {
			float d = AMapUtils.calculateLineDistance(new LatLng(p.getLatitude(), p.getLongitude()),
					new LatLng(tip.getPoint().getLatitude(), tip.getPoint().getLongitude()));
			if (nearest == null || d < best) {
				nearest = tip;
				best = d;
			}
		}
		final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(nearest.getAddress()));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onRegeocodeSearched(result, 0);
			}
		});
	}
}
