// Stand-in for AMap (not the real SDK), written from the app's calls.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.help.Tip;

import java.util.ArrayList;

/**
 * POI 搜索：地点表里名字含关键字的地点（至多一页，替身不看城市），连同同一个 Query 答回去
 */
public class PoiSearch {
	private final Query query;
	private OnPoiSearchListener listener;

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {
		private final String keyword;
		private int pageSize = 20;

		/**
		 * Category and city are ignored here; AMap's own search uses them to narrow results, but
		 * this one only matches names in the local place list.
		 */
		public Query(String keyword, String category, String city) {
			this.keyword = keyword;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
	}

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		final ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
		for (Tip place : Tip.places()) {
			if (place.getName().contains(query.keyword) && pois.size() < query.pageSize) {
				pois.add(new PoiItem(place.getName(), place.getDistrict(), place.getPoint()));
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPoiSearched(new PoiResult(query, pois), 0);
			}
		});
	}
}
