// Stand-in for AMap (not the real SDK), written from the app's calls.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * POI 搜索：应用只读结果里的查询，替身把同一个 Query 答回去
 */
public class PoiSearch {
	private final Query query;
	private OnPoiSearchListener listener;

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	// 替身不看查询的内容
	public static class Query {

		public Query(String keyword, String category, String city) {
		}

		public void setPageSize(int pageSize) {
		}
	}

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPoiSearched(new PoiResult(query), 0);
			}
		});
	}
}
