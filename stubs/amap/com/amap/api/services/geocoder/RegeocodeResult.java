// Stand-in for AMap (not the real SDK), written from the app's calls.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
	private final RegeocodeAddress regeocodeAddress;

	RegeocodeResult(RegeocodeAddress regeocodeAddress) {
		this.regeocodeAddress = regeocodeAddress;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return regeocodeAddress;
	}
}
