// Stand-in for AMap (not the real SDK), written from the app's calls.
package com.amap.api.services.help;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Tip {
	private final String name;
	private final String district;
	private final String address;
	private final LatLonPoint point;

	private Tip(String name, String district, String address, LatLonPoint point) {
		this.name = name;
		this.district = district;
		this.address = address;
		this.point = point;
	}

	public String getName() {
		return name;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddress() {
		return address;
	}

	public LatLonPoint getPoint() {
		return point;
	}

	// 替身的地点表：类路径上的 amap-places.json，每项 name、district、address、lat、lng
	public static List<Tip> places() {
		// This method exists only in this stub; it rereads the table on every call, so each lookup
		// returns new Tip objects.
		List<Tip> places = new ArrayList<Tip>();
		try {
			InputStream in = Tip.class.getClassLoader().getResourceAsStream("amap-places.json");
			JSONArray array = JSON.parseObject(in, JSONArray.class);
			in.close();
			for (int i = 0; i < array.size(); i++) {
				JSONObject o = array.getJSONObject(i);
				places.add(new Tip(o.getString("name"), o.getString("district"), o.getString("address"),
						new LatLonPoint(o.getDoubleValue("lat"), o.getDoubleValue("lng"))));
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return places;
	}
}
