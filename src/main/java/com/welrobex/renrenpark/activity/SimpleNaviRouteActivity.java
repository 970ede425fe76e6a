/*
 * Draws a start point and a parking lot on an AMap MapView and labels the straight-line distance
 * between them in whole metres. The boolean extra flag chooses between a route layout and a
 * navigation layout. show() is the one place that reads the current Intent and rebuilds the whole
 * screen, and it runs from onCreate, onNewIntent and the navigation button. Each rebuild inflates
 * a new MapView, so the previous one is destroyed first, and the lifecycle callbacks below forward
 * to whichever view is current.
 */
package com.welrobex.renrenpark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.welrobex.renrenpark.R;

/**
 * 路线和导航页。flag 为 false（或没有传）显示路线，为 true 显示导航。
 * 地图上只标出起点和停车场，并显示两点间的直线距离，不做真实的路线规划。
 */
public class SimpleNaviRouteActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The MapView of the layout now shown; show() replaces it, so it is null only before the first
	 * show() call.
	 */
	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show();
	}

	// 地图页带 FLAG_ACTIVITY_REORDER_TO_FRONT 再次打开时，在这里拿到新的起点和停车场
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// show() reads getIntent(), so without setIntent the old start and lot would be drawn
		// again.
		setIntent(intent);
		show();
	}

	private void show() {
		Intent intent = getIntent();
		// 起点（double）和停车场坐标（字符串）
		LatLng start = new LatLng(intent.getDoubleExtra("locationLat", 0), intent.getDoubleExtra("locationLong", 0));
		// latPark and longPark arrive as strings and must both be present and numeric, since
		// Double.parseDouble throws on null or other text; a missing start coordinate instead
		// falls back to 0.
		LatLng park = new LatLng(Double.parseDouble(intent.getStringExtra("latPark")),
				Double.parseDouble(intent.getStringExtra("longPark")));
		boolean flag = intent.getBooleanExtra("flag", false);
		// The old map is destroyed before setContentView drops its view, so a rebuild does not
		// leave a live map behind.
		if (mapView != null) {
			mapView.onDestroy();
		}
		setContentView(flag ? R.layout.activity_simplenavi : R.layout.activity_map_route);
		mapView = (MapView) findViewById(flag ? R.id.simplenavimap : R.id.routemap);
		// A null bundle means no saved map state is restored, so the map starts fresh on every
		// rebuild.
		mapView.onCreate(null);
		// The camera target is the plain average of the two coordinates, at zoom 14 with no tilt
		// or bearing, e.g. start (30.00, 120.00) and lot (30.02, 120.04) centre at (30.01,
		// 120.02).
		AMap aMap = mapView.getMap();
		// 以两点中间为中心
		aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(
				(start.latitude + park.latitude) / 2, (start.longitude + park.longitude) / 2), 14, 0, 0)));
		aMap.addMarker(new MarkerOptions().position(start)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_zuizhongblue)));
		aMap.addMarker(new MarkerOptions().position(park)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_zuizhong)));
		// 直线距离（米）
		float distance = AMapUtils.calculateLineDistance(start, park);
		((TextView) findViewById(R.id.navi_route_distance)).setText("距离" + Math.round(distance) + "米");
		// The label rounds the float distance, e.g. 123.6 m shows as 距离124米; listeners are set
		// again because setContentView replaced the old views.
		findViewById(R.id.rl_back).setOnClickListener(this);
		// In navigation mode tv_navi_btn is not looked up and gets no listener.
		if (!flag) {
			findViewById(R.id.tv_navi_btn).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		// 开始导航：换成导航页
		case R.id.tv_navi_btn:
			// Writing flag into the current Intent makes show() pick the navigation layout, and
			// the mode stays if the Intent is read again.
			getIntent().putExtra("flag", true);
			show();
			// The activity is already resumed, so onResume will not run for the new MapView; it is
			// resumed here by hand.
			mapView.onResume();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mapView is non-null here because onCreate has already run show().
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
