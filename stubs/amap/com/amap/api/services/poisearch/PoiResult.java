// Stand-in for AMap (not the real SDK), written from the app's calls.
package com.amap.api.services.poisearch;

public class PoiResult {
	private final PoiSearch.Query query;

	PoiResult(PoiSearch.Query query) {
		this.query = query;
	}

	public PoiSearch.Query getQuery() {
		return query;
	}
}
