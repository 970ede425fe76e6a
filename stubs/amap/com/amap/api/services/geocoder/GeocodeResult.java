// Stand-in for AMap (not the real SDK), written from the app's calls.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
