/*
 * Walks a new user's path through the map home page against the stub server. It covers lot markers
 * and their info window, the marker text toggle, place search and its history, the nearest-first
 * lot list, lot details, the route and navigation screens, a rebuilt map view, a failed list
 * lookup and leaving before replies arrive. start builds MainActivity, picks out its MapFragment
 * and can fake a GPS fix near the seeded lots. Markers are found by exact latitude, and icons are
 * compared as bitmaps to spot style changes.
 */
package com.welrobex.renrenpark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.welrobex.renrenpark.activity.MainActivity;
import com.welrobex.renrenpark.activity.ParkDetailActivity;
import com.welrobex.renrenpark.activity.SearchParkActivity;
import com.welrobex.renrenpark.activity.SimpleNaviRouteActivity;
import com.welrobex.renrenpark.fragment.MapFragment;
import com.welrobex.renrenpark.server.StubServer;
import com.welrobex.renrenpark.tool.SharePrefrancesUtil;

/**
 * 地图、地点搜索、车位列表、车场详情、路线导航：从首页起，按新用户的操作走一遍
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapParkTest extends AppTestBase {
	/**
	 * Kept so that a test can drive the activity through pause, stop and destroy.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private MapFragment map;

	/** 打开首页；fix 为真时设备在天津（种子车场 1-4 附近）定位 */
	private void start(boolean fix) {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		settle();
		// Scans every fragment, and the last MapFragment found wins; if there is none, map stays
		// null.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MapFragment) {
				map = (MapFragment) f;
			}
		}
		if (fix) {
			locate(39.0842, 117.2010);
		}
	}

	private Marker marker(double lat) {
		for (Marker m : map.aMap.getMapScreenMarkers()) {
			// Uses exact double equality, so callers pass latitudes written exactly as the seeded
			// values.
			if (m.getPosition().latitude == lat) {
				return m;
			}
		}
		throw new AssertionError("no marker at " + lat);
	}

	private static Bitmap icon(Marker m) {
		// Only a marker's first icon is compared.
		return m.getIcons().get(0).getBitmap();
	}

	/** 几个文字控件的内容，以空格连接 */
	private static String texts(Activity a, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			// Tests the builder's length, so an empty first text also suppresses the space before
			// the second one.
			sb.append(sb.length() == 0 ? "" : " ").append(text(a, id));
		}
		return sb.toString();
	}

	@Test
	public void mapShowsLotsInfoWindowAndTogglesMarkerText() {
		start(true);
		// With a fix, the camera centres on the device position.
		assertEquals(39.0842, map.aMap.getCameraPosition().target.latitude, 1e-9);
		assertEquals(117.2010, map.aMap.getCameraPosition().target.longitude, 1e-9);
		assertEquals(4, map.aMap.getMapScreenMarkers().size());
		Bitmap plain = icon(marker(39.09));
		map.aMap.clickMarker(marker(39.085));
		settle();
		assertTrue(main.findViewById(R.id.ll_infowindow).isShown());
		assertEquals("和平路停车场 123 6.0 剩36 总100", texts(main, R.id.tv_park_name, R.id.tv_park_distance, R.id.tv_price_show,
				R.id.tv_empty_park, R.id.tv_temp_park));
		Bitmap selected = icon(marker(39.085));
		// The clicked lot's marker gets a wider, selected icon.
		assertTrue(selected.getWidth() > plain.getWidth());
		click(main, R.id.tv_changeMarkerText);
		// Toggling the marker text redraws every icon but keeps its width, and toggling again
		// restores the original bitmaps exactly.
		assertFalse(icon(marker(39.09)).sameAs(plain));
		assertEquals(plain.getWidth(), icon(marker(39.09)).getWidth());
		assertFalse(icon(marker(39.085)).sameAs(selected));
		assertEquals(selected.getWidth(), icon(marker(39.085)).getWidth());
		click(main, R.id.tv_changeMarkerText);
		assertTrue(icon(marker(39.09)).sameAs(plain));
		assertTrue(icon(marker(39.085)).sameAs(selected));
	}

	@Test
	public void placeSearchMovesMapAndKeepsHistory() {
		start(false);
		// With no location fix, the map starts without markers.
		assertEquals(0, map.aMap.getMapScreenMarkers().size());
		click(main, R.id.rl_map_search);
		// The for-result intent is only peeked, so next can still consume it and the result can
		// later be delivered against it.
		Intent searchIntent = shadowOf(main).peekNextStartedActivityForResult().intent;
		SearchParkActivity search = next(main, SearchParkActivity.class);
		click(search, R.id.tv_search_btn);
		assertEquals("请输入搜索关键字", toast());
		type(search, R.id.et_input_text, "营口道");
		// type does not settle, so this lets the suggestion replies caused by typing arrive.
		settle();
		ListView tips = (ListView) search.findViewById(R.id.lv_search_result);
		assertEquals(1, tips.getAdapter().getCount());
		// 点搜索：列表换成搜到的地点
		ListAdapter typed = tips.getAdapter();
		click(search, R.id.tv_search_btn);
		// A new adapter instance shows that the search results replaced the typed suggestions.
		assertNotSame(typed, tips.getAdapter());
		assertEquals(1, tips.getAdapter().getCount());
		tips.getAdapter().getView(0, null, tips).performClick();
		assertTrue(search.isFinishing());
		// The result is passed back to main by hand, since the test drives both activities itself.
		shadowOf(main).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		settle();
		// The camera moves to the chosen place, and nearby lots are loaded there.
		assertEquals(39.0895, map.aMap.getCameraPosition().target.latitude, 1e-9);
		assertEquals(4, map.aMap.getMapScreenMarkers().size());
		click(main, R.id.rl_map_search);
		search = next(main, SearchParkActivity.class);
		ListView history = (ListView) search.findViewById(R.id.lv_cache_search_result);
		// The chosen place has been added to the search history.
		assertEquals(1, history.getAdapter().getCount());
		View row = history.getAdapter().getView(0, null, history);
		assertEquals("营口道地铁站", ((TextView) row.findViewById(R.id.tv_floor_address)).getText().toString());
		click(search, R.id.tv_clear_cache);
		assertEquals(0, ((ListView) search.findViewById(R.id.lv_cache_search_result)).getAdapter().getCount());
	}

	@Test
	public void parkListNearestFirstOpensDetail() {
		start(true);
		click(main, R.id.rl_down_chewei);
		ListView list = (ListView) main.findViewById(R.id.listView_show);
		ListAdapter rows = list.getAdapter();
		assertEquals(4, rows.getCount());
		// Rows are sorted by distance from the fix; the third lot has 0 spaces left and is still
		// listed.
		String[] expect = { "和平路停车场 距离124m 剩36/总100 价格：6.0/小时", "滨江道地下停车场 距离732m 剩12/总200 价格：8.0/小时",
				"南京路立体停车场 距离776m 剩0/总80 价格：5.0/小时", "小白楼路侧停车位 距离837m 剩25/总40 价格：8.0/小时" };
		for (int i = 0; i < expect.length; i++) {
			View row = rows.getView(i, null, list);
			assertEquals(expect[i], ((TextView) row.findViewById(R.id.tv_park_name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_distance)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_sheng_total_num)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_park_price)).getText());
		}
		// Clicking position 2 must open that row's lot, not the first one.
		list.performItemClick(rows.getView(2, null, list), 2, 0);
		ParkDetailActivity detail = next(main, ParkDetailActivity.class);
		assertEquals("车场：南京路立体停车场", text(detail, R.id.tv_park_name));
	}

	@Test
	public void parkDetailFromInfoWindowShowsThatLot() {
		start(true);
		map.aMap.clickMarker(marker(39.085));
		click(main, R.id.ll_park_info);
		ParkDetailActivity detail = next(main, ParkDetailActivity.class);
		assertEquals("车场：和平路停车场 类型：地上停车场 剩余车位36个 ，总车位100个 开放时间：07:00~23:00 15分钟内免费 单日上限50元 "
				+ "1.50元／15分钟 2.00元／15分钟 1.00元／15分钟 1.00元／15分钟 天津市和平区南京路219号",
				texts(detail, R.id.tv_park_name, R.id.tv_park_type, R.id.tv_shengyu_chewei, R.id.tv_total_chewei, R.id.tv_start_end_time,
						R.id.tv_no_money, R.id.tv_one_day_money, R.id.tv_dayfirst_nei_money, R.id.tv_dayfirst_hou_money,
						R.id.tv_nightfirst_nei_money, R.id.tv_nightfirst_hou_money, R.id.tv_parkname_address));
		assertEquals(2, ((ListView) detail.findViewById(R.id.listView_product)).getAdapter().getCount());
		// 另一个车场，信息窗开着时切换了标记文字：地址仍按点中的车场查
		map.aMap.clickMarker(marker(39.09));
		// Toggling the marker text after choosing a second lot must not change which lot the
		// detail screen opens.
		click(main, R.id.tv_changeMarkerText);
		click(main, R.id.ll_park_info);
		detail = next(main, ParkDetailActivity.class);
		assertEquals("车场：滨江道地下停车场 天津市和平区营口道与南京路交口", texts(detail, R.id.tv_park_name, R.id.tv_parkname_address));
	}

	@Test
	public void routeAndNavigationShowStartAndLot() {
		start(true);
		map.aMap.clickMarker(marker(39.085));
		click(main, R.id.ll_luxian);
		SimpleNaviRouteActivity route = next(main, SimpleNaviRouteActivity.class);
		assertEquals("距离124米", text(route, R.id.navi_route_distance));
		List<Marker> both = ((MapView) route.findViewById(R.id.routemap)).getMap().getMapScreenMarkers();
		// The first marker is the device fix and the second is the lot.
		assertEquals(39.0842, both.get(0).getPosition().latitude, 1e-9);
		assertEquals(39.085, both.get(1).getPosition().latitude, 1e-9);
		click(main, R.id.ll_daohang);
		SimpleNaviRouteActivity navi = next(main, SimpleNaviRouteActivity.class);
		assertEquals("距离124米", text(navi, R.id.navi_route_distance));
		assertEquals(2, ((MapView) navi.findViewById(R.id.simplenavimap)).getMap().getMapScreenMarkers().size());
		click(main, R.id.ll_park_info);
		ParkDetailActivity detail = next(main, ParkDetailActivity.class);
		// The detail screen's go-here action opens the same route screen for this lot.
		click(detail, R.id.tv_to_here);
		route = next(detail, SimpleNaviRouteActivity.class);
		assertEquals("距离124米", text(route, R.id.navi_route_distance));
	}

	@Test
	public void mapViewMadeAgainShowsTheLots() {
		start(true);
		// 地图页的视图销毁后重建（如从返回栈回来）
		FragmentManager fm = main.getSupportFragmentManager();
		// Detaching and then attaching destroys and rebuilds the fragment's view while the
		// fragment itself survives.
		fm.beginTransaction().detach(map).commitNow();
		fm.beginTransaction().attach(map).commitNow();
		settle();
		// A fresh fix after the rebuild must fill the new map view with markers.
		locate(39.0850, 117.2010);
		assertEquals(4, ((MapView) map.getView().findViewById(R.id.map)).getMap().getMapScreenMarkers().size());
	}

	@Test
	public void parkListSaysWhenLookupFailsAndAsksAgain() throws IOException {
		start(true);
		// 后台停机时打开列表，恢复后再回到列表
		int port = server.port();
		// Restarting on the stored port keeps the address the app was configured with.
		server.stop();
		click(main, R.id.rl_down_chewei);
		assertEquals("网络错误", toast());
		// The progress dialog is closed after the failed lookup.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		server = StubServer.start(port);
		// Switching to another tab and back makes the list ask the server again.
		click(main, R.id.rl_down_map);
		click(main, R.id.rl_down_chewei);
		assertEquals(4, ((ListView) main.findViewById(R.id.listView_show)).getAdapter().getCount());
	}

	@Test
	public void leavingBeforeNearbyLotsArriveIsQuiet() {
		start(false);
		// There is no GPS fix in this test, so coordinates are written to preferences directly
		// before the lookups start.
		SharePrefrancesUtil.saveSharePreString(main, "location_hotspot_Lat", "39.0842");
		SharePrefrancesUtil.saveSharePreString(main, "location_hotspot_lon", "117.2010");
		// 地图和列表各发出周边查询，回复到达前首页关闭
		map.requestArroundParking(117.2010, 39.0842);
		main.findViewById(R.id.rl_down_chewei).performClick();
		// Destroying the activity before settling means both replies arrive after the page is
		// gone. The test expects nothing to throw and no markers to be added.
		controller.pause().stop().destroy();
		settle();
		assertEquals(0, map.aMap.getMapScreenMarkers().size());
	}
}
