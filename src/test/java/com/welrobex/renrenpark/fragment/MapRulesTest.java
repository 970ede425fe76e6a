/*
 * Checks the rules that the main map and the lot list share: distance sort with its tie-breaks,
 * the marker icon for each lot, the off-peak label and price rounding. mapWithLots builds the main
 * screen and hands LOTS to the map fragment as a nearby-lots reply. listRows feeds JSON straight
 * into a ParkListAdapter and reads back each row's text. Icons are compared pixel by pixel against
 * the bitmaps RrParkTools draws for the expected values.
 */
package com.welrobex.renrenpark.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.Marker;
import com.welrobex.renrenpark.AppTestBase;
import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.activity.MainActivity;
import com.welrobex.renrenpark.adapter.ParkListAdapter;
import com.welrobex.renrenpark.bean.AroundAllParkBean;
import com.welrobex.renrenpark.bean.AroundAllParkObject;
import com.welrobex.renrenpark.tool.JSONTools;
import com.welrobex.renrenpark.tool.RrParkTools;
import com.welrobex.renrenpark.tool.SharePrefrancesUtil;

/**
 * 地图和列表依靠的规则：按距离排序、地图选哪种标记图标、价格保留一位小数。
 * 车场从 39.0/117.0 看：乙 111m，戊 173m，丙和丁都是 556m（丙空位少），甲 1112m。
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapRulesTest extends AppTestBase {
	/**
	 * Each lot is id, name, latitude, longitude, total spaces, free spaces, hourly price and
	 * status; the order here is not the sorted order, so the sort is really exercised.
	 */
	private static final String LOTS = "{\"object\":["
			+ lot(1, "甲", "39.010", "117.0", 100, 50, "2.45", 1) + "," + lot(4, "丁", "38.995", "117.0", 10, 20, "2.44", 1) + ","
			+ lot(3, "丙", "39.005", "117.0", 0, 5, "5", 1) + "," + lot(2, "乙", "39.001", "117.0", 3, 1, "7.25", 1) + ","
			+ lot(5, "戊", "39.0", "117.002", 100, 80, "0.05", 0) + "]}";
	private MainActivity main;
	private MapFragment map;

	/**
	 * Builds one lot's JSON; price goes in unquoted, so the value given must be a valid JSON
	 * number.
	 */
	private static String lot(int id, String name, String lat, String lon, int temp, int empty, String price, int status) {
		return "{\"parking_key_id\":" + id + ",\"parking_name\":\"" + name + "\",\"latitude\":\"" + lat + "\",\"longitude\":\"" + lon
				+ "\",\"temp_carnum\":" + temp + ",\"empty_carnum\":" + empty + ",\"day_onehour_price\":" + price + ",\"status\":" + status + "}";
	}

	/** 首页（未定位，镜头周围没有车场），再把 LOTS 当作周边车场的回复交给地图 */
	private void mapWithLots() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		// Keeps the last MapFragment among the attached fragments; if there is none, map stays
		// null and the setMessage below fails.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MapFragment) {
				map = (MapFragment) f;
			}
		}
		map.setMessage(119, "TAG_AROUNDALL_PARK", LOTS);
		settle();
	}

	private Marker marker(String lat) {
		for (Marker m : map.aMap.getMapScreenMarkers()) {
			// Matches by exact double equality with the parsed latitude, so lat must be written as
			// the lot's latitude parses, for example 39.0 for 39.0.
			if (m.getPosition().latitude == Double.parseDouble(lat)) {
				return m;
			}
		}
		// Names the missing latitude so a failure shows which marker was not drawn.
		throw new AssertionError(lat);
	}

	private void assertIcon(String lat, BitmapDescriptor expected) {
		// Compares only the marker's first icon, pixel by pixel, with the bitmap drawn for the
		// expected values.
		assertTrue(lat, marker(lat).getIcons().get(0).getBitmap().sameAs(expected.getBitmap()));
	}

	/** 列表从 39.0/117.0 量距离；返回各行的 "名称 距离"、价格和是否显示错时 */
	private String[][] listRows(String json) {
		Context app = RuntimeEnvironment.getApplication();
		// The adapter measures distance from this stored hotspot location, so it must be saved
		// before the adapter is built.
		SharePrefrancesUtil.saveSharePreString(app, "location_hotspot_Lat", "39.0");
		SharePrefrancesUtil.saveSharePreString(app, "location_hotspot_lon", "117.0");
		List<AroundAllParkObject> lots = JSONTools.parseObject(json, AroundAllParkBean.class).getObject();
		ParkListAdapter adapter = new ParkListAdapter(lots, app);
		// Arranged by column, not by row: row 0 holds name and distance, row 1 the price and row 2
		// the off-peak mark for every lot.
		String[][] rows = new String[3][adapter.getCount()];
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, new ListView(app));
			rows[0][i] = ((TextView) row.findViewById(R.id.tv_park_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_distance)).getText();
			rows[1][i] = ((TextView) row.findViewById(R.id.tv_park_price)).getText().toString();
			rows[2][i] = row.findViewById(R.id.tv_show_cuoshi).getVisibility() == View.VISIBLE ? "错时" : "";
		}
		return rows;
	}

	@Test
	public void listSortsNearestFirstAndTiesByFewerFreeSpaces() {
		// 丙 and 丁 both sit at 556m; 丙 has 5 free spaces against 丁's 20, so 丙 comes first.
		assertArrayEquals(new String[] { "乙 距离111m", "戊 距离173m", "丙 距离556m", "丁 距离556m", "甲 距离1112m" }, listRows(LOTS)[0]);
	}

	@Test
	public void listKeepsServerOrderWhenDistanceAndFreeSpacesTie() {
		// Same distance and the same 5 free spaces, so the sort keeps the server order, which
		// requires a stable sort.
		String json = "{\"object\":[" + lot(6, "己", "39.005", "117.0", 10, 5, "5", 1) + "," + lot(7, "庚", "38.995", "117.0", 10, 5, "5", 1) + "]}";
		assertArrayEquals(new String[] { "己 距离556m", "庚 距离556m" }, listRows(json)[0]);
	}

	@Test
	public void offPeakLabelOnlyForLotsWithProducts() {
		// A lot with one product shows no off-peak label, and a lot with an empty products list
		// shows it.
		String json = "{\"object\":[" + lot(1, "甲", "39.010", "117.0", 100, 50, "2", 1).replace("}", ",\"products\":[{}]}") + ","
				+ lot(2, "乙", "39.001", "117.0", 3, 1, "7", 1).replace("}", ",\"products\":[]}") + "]}";
		assertArrayEquals(new String[] { "", "错时" }, listRows(json)[2]);
	}

	@Test
	public void markersDrawWhereThePercentSignIsSpaced() {
		Locale before = Locale.getDefault();
		// 法语写作 "50 %"
		Locale.setDefault(Locale.FRANCE);
		try {
			mapWithLots();
			assertIcon("39.010", RrParkTools.getViewBitmap(main, 50, "2.5", false, 1));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void markerIconFollowsFreeShareStatusSelectionAndMode() {
		mapWithLots();
		// 空位比例 50% / 33%；总车位为 0 或空位多于总车位都算 0%；停业（status 0）另有颜色
		assertIcon("39.010", RrParkTools.getViewBitmap(main, 50, "2.5", false, 1));
		assertIcon("39.001", RrParkTools.getViewBitmap(main, 33, "7.3", false, 1));
		assertIcon("39.005", RrParkTools.getViewBitmap(main, 0, "5.0", false, 1));
		assertIcon("38.995", RrParkTools.getViewBitmap(main, 0, "2.4", false, 1));
		assertIcon("39.0", RrParkTools.getViewBitmap(main, 80, "0.1", false, 0));
		// 点中的标记用选中图标，其余保持普通图标
		map.aMap.clickMarker(marker("39.001"));
		map.aMap.clickMarker(marker("39.010"));
		assertIcon("39.010", RrParkTools.getSelectViewBitmap(main, 50, "2.5", false, 1));
		assertIcon("39.001", RrParkTools.getViewBitmap(main, 33, "7.3", false, 1));
		// 切到空位显示：下一次周边回复按新方式重画，选中的仍是选中图标
		click(main, R.id.tv_changeMarkerText);
		map.setMessage(119, "TAG_AROUNDALL_PARK", LOTS);
		settle();
		assertIcon("39.010", RrParkTools.getSelectViewBitmap(main, 50, "50", true, 1));
		assertIcon("39.001", RrParkTools.getViewBitmap(main, 33, "1", true, 1));
		assertIcon("39.0", RrParkTools.getViewBitmap(main, 80, "80", true, 0));
	}

	@Test
	public void pricesRoundHalfUpToOneDecimal() {
		mapWithLots();
		String[] lats = { "39.010", "39.001", "39.005", "38.995", "39.0" };
		// Half-up to one decimal: 2.45 gives 2.5, 7.25 gives 7.3, 2.44 gives 2.4, 0.05 gives 0.1
		// and 5 gives 5.0.
		String[] shown = { "2.5", "7.3", "5.0", "2.4", "0.1" };
		for (int i = 0; i < lats.length; i++) {
			map.aMap.clickMarker(marker(lats[i]));
			assertEquals(shown[i], ((TextView) main.findViewById(R.id.tv_price_show)).getText().toString());
		}
		// The list applies the same rounding but in distance order: 乙, 戊, 丙, 丁, 甲.
		assertArrayEquals(new String[] { "价格：7.3/小时", "价格：0.1/小时", "价格：5.0/小时", "价格：2.4/小时", "价格：2.5/小时" }, listRows(LOTS)[1]);
	}
}
