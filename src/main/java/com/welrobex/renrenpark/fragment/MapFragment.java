/*
 * Shows a map of nearby parking lots as price or free-space markers and keeps them in step with
 * the user's position and the camera. Each fix from the location manager moves the camera while
 * following is on. When the camera stops, its centre is saved as the search point and a
 * nearby-park request is sent. The response comes back through setMessage to handMessage and then
 * to creatMarker, which diffs it against the last list and redraws only what changed. Marker
 * clicks fill the info panel from shared fields that selectMarker also overwrites, so it must run
 * before a click reads its own park. The panel buttons open details, route or navigation.
 */
package com.welrobex.renrenpark.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.activity.LoginActivity;
import com.welrobex.renrenpark.activity.ParkDetailActivity;
import com.welrobex.renrenpark.activity.SimpleNaviRouteActivity;
import com.welrobex.renrenpark.bean.AroundAllParkBean;
import com.welrobex.renrenpark.bean.AroundAllParkObject;
import com.welrobex.renrenpark.constant.URLConstant;
import com.welrobex.renrenpark.tool.JSONTools;
import com.welrobex.renrenpark.tool.LogUtils;
import com.welrobex.renrenpark.tool.RrParkTools;
import com.welrobex.renrenpark.tool.SharePrefrancesUtil;
import com.welrobex.renrenpark.view.SimpleDialog;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the map's location source and as its listener for markers, camera, clicks, POIs and
 * touches. All of these are registered in setUpMap.
 */
public class MapFragment extends BaseFragment implements View.OnClickListener,
		LocationSource, AMapLocationListener, AMap.OnMarkerClickListener,
		AMap.OnCameraChangeListener, AMap.OnMapLongClickListener, AMap.OnMapClickListener,
		AMap.OnPOIClickListener, AMap.OnMapTouchListener {

	private MapView mapView;
	public AMap aMap;
	private UiSettings uiSettings;
	private ImageView iv_myCenter;
	private ImageView iv_changeMarkerOne;
	private ImageView iv_changeMarkerTwo;
	private TextView tv_park_name;
	private TextView tv_park_distance;
	private TextView tv_price_show;
	private TextView tv_empty_park;
	private TextView tv_temp_park;
	/**
	 * 规划路线
	 */
	private LinearLayout ll_luxian;
	/**
	 * 导航
	 */
	private LinearLayout ll_daohang;
	private LinearLayout ll_infowindow;
	private LinearLayout ll_park_info;
	private BitmapDescriptor changeRedPoint;
	/**
	 * 地图显示方式切换按钮
	 */
	private TextView tv_changeMarkerText;
	/**
	 * 停车场名字
	 */
	private String parking_name = "无车位";
	/**
	 * 到停车场的距离（米）
	 */
	private int park_distance = 0;
	/**
	 * 停车场价格
	 */
	private float day_onehour_price = 0;
	/**
	 * 停车场剩余车位
	 */
	private int empty_carnum = 0;
	/**
	 * 停车场临时停车位
	 */
	private int temp_carnum = 0;
	/**
	 * 城市编码
	 */
	public String code;
	/**
	 * 地图显示方式切换
	 */
	private boolean changeFlag = false;
	/**
	 * changeFlag false labels markers with the hourly price and true labels them with the
	 * free-space count; changeFlagCopy holds the mode the markers were last drawn in, and
	 * creatMarker compares the two to choose between diffing and restyling.
	 */
	private boolean changeFlagCopy = false;

	/**
	 * Maps each drawn marker to its park. creatMarker adds and removes entries; init clears them
	 * for a new map view.
	 */
	private Map<Marker, AroundAllParkObject> mapMarker = new HashMap<Marker, AroundAllParkObject>();
	private Marker markerRed;
	private Marker markerRedII;
	private String sharePreToken;
	private String userId;
	/**
	 * While true, each new fix moves the camera to the user; a drag after the first fix sets it
	 * false, and nothing in this class sets it back.
	 */
	public boolean moveFlag = true;
	/**
	 * Scratch copy of the incoming list, taken before creatMarker removes the matched parks from
	 * it.
	 */
	private List<AroundAllParkObject> copyObjectListsOne = new ArrayList<AroundAllParkObject>();
	/**
	 * Full park list of the previous response, kept to diff the next response against.
	 */
	private List<AroundAllParkObject> copyObjectListsTwo = new ArrayList<AroundAllParkObject>();
	/**
	 * Set by any touch; from then on, camera movement shows iv_changeMarkerTwo.
	 */
	public boolean witeFlag = false;
	/**
	 * Last position the camera was moved to by a location fix, used to skip repeat moves to the
	 * same spot.
	 */
	private double latide = 0.0;
	private double longde = 0.0;
	/**
	 * True after myCenter until the next touch; hides both centre images when the camera stops.
	 */
	public boolean centerRedFlag = false;
	/**
	 * Only the loop variable of selectMarker, kept as a field.
	 */
	private Marker select_marker_key;
	/**
	 * Latest valid fix, (0, 0) until one arrives; it is the distance origin when no hotspot is
	 * saved and the route start.
	 */
	private double latitudeRequest;
	private double longitudeRequest;
	/**
	 * Last parsed park list; creatMarker removes from it every park already drawn.
	 */
	private List<AroundAllParkObject> objectLists;
	/**
	 * Coordinates of the last clicked park, as received, passed on by the detail, route and
	 * navigation buttons.
	 */
	private String endLatitude;
	private String endLongitude;
	private String latitudeMaker;
	private String longitudeMaker;
	/**
	 * Set only by onMarkerClick, so the details button sends 0 until a marker has been clicked.
	 */
	private int parking_key_id;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view needs its own copy of the saved state to restore the camera and layers.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_map, container, false);
		// Must run before mapView.onCreate, because it is the step that assigns mapView.
		initId(view);
		// mapview的生命周期与Activity的同步
		mapView.onCreate(savedInstanceState);
		changeRedPoint = BitmapDescriptorFactory.fromBitmap(BitmapFactory
				.decodeResource(getActivity().getResources(),
						R.drawable.ic_zuizhong));
		// Runs after mapView.onCreate so that getMap returns the map of this inflated view.
		init();
		return view;
	}

	private void initId(View view) {
		ll_infowindow = (LinearLayout) view.findViewById(R.id.ll_infowindow);
		mapView = (MapView) view.findViewById(R.id.map);
		tv_changeMarkerText = (TextView) view
				.findViewById(R.id.tv_changeMarkerText);
		tv_park_name = (TextView) view.findViewById(R.id.tv_park_name);
		tv_park_distance = (TextView) view.findViewById(R.id.tv_park_distance);
		tv_price_show = (TextView) view.findViewById(R.id.tv_price_show);
		tv_empty_park = (TextView) view.findViewById(R.id.tv_empty_park);
		tv_temp_park = (TextView) view.findViewById(R.id.tv_temp_park);
		ll_luxian = (LinearLayout) view.findViewById(R.id.ll_luxian);
		ll_daohang = (LinearLayout) view.findViewById(R.id.ll_daohang);
		ll_park_info = (LinearLayout) view.findViewById(R.id.ll_park_info);
		iv_changeMarkerOne = (ImageView) view
				.findViewById(R.id.iv_changeMarkerOne);
		iv_changeMarkerTwo = (ImageView) view
				.findViewById(R.id.iv_changeMarkerTwo);
		iv_myCenter = (ImageView) view.findViewById(R.id.iv_myCenter);
		tv_changeMarkerText.setOnClickListener(this);
		ll_luxian.setOnClickListener(this);
		ll_daohang.setOnClickListener(this);
		iv_myCenter.setOnClickListener(this);
		ll_park_info.setOnClickListener(this);
	}

	private void init() {
		if (aMap != mapView.getMap()) {
			// The map is set up once per map view. When the view is inflated again, the markers
			// drawn on the old map are forgotten so the next response draws them on the new one.
			aMap = mapView.getMap();
			mapMarker.clear();
			copyObjectListsTwo.clear();
			// Listeners and the location source are attached only when the map object changes, so
			// one map never gets them twice.
			setUpMap();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		uiSettings = aMap.getUiSettings();
		uiSettings.setZoomControlsEnabled(false);// 设置缩放工具
		uiSettings.setScaleControlsEnabled(true);// 设置比例尺
		// Makes the map call activate and deactivate to start and stop this fragment's location
		// updates.
		aMap.setLocationSource(this);// 设置定位监听
		uiSettings.setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		// Enabling the location layer is what makes the map call activate.
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		// Zoom 17 matches the zoom used by every later camera move here.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(17));// 设置地图缩放级别
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.ic_zuizhongblue));
		myLocationStyle.strokeColor(0x200085C8);
		myLocationStyle.radiusFillColor(0x200085C8);
		myLocationStyle.strokeWidth(1.0f);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnMapLongClickListener(this);
		aMap.setOnMapClickListener(this);
		aMap.setOnCameraChangeListener(this);
		aMap.setOnPOIClickListener(this);
		aMap.setOnMapTouchListener(this);
	}

	/**
	 * 在地图上添加 marker
	 */
	private void addMarkersToMap() {
		// Draws from objectLists, which handMessage has just filled.
		creatMarker(aMap, objectLists);
	}

	/**
	 * 地图显示点的实现
	 * 
	 * @param amap
	 * @param aroundAllParkObjects
	 */
	public void creatMarker(AMap amap,
			List<AroundAllParkObject> aroundAllParkObjects) {
		// In an unchanged mode this diffs the new list against the last one: parks at the same
		// coordinates keep their markers, markers of parks gone from the list are removed, and
		// only new parks get new markers. The passed list is changed in place.
		List<AroundAllParkObject> repetAllParkObjects;
		// A differing flag means the mode was just toggled; this response then only restyles the
		// existing markers in the else branch.
		if (changeFlagCopy == changeFlag) {
			if (copyObjectListsOne != null) {
				copyObjectListsOne.clear();
			}
			copyObjectListsOne.addAll(aroundAllParkObjects);
			repetAllParkObjects = new ArrayList<AroundAllParkObject>();
			if (copyObjectListsTwo != null) {
				// Coordinates are compared as strings, so "30.1" and "30.10" count as different
				// parks. Each old park claims at most one entry of the new list.
				for (AroundAllParkObject copyAllParkObject : copyObjectListsTwo) {
					for (int i = 0; i < aroundAllParkObjects.size(); i++) {
						if (aroundAllParkObjects
								.get(i)
								.getLatitude()
								.equals(copyAllParkObject.getLatitude())
								&& aroundAllParkObjects
										.get(i)
										.getLongitude()
										.equals(copyAllParkObject
												.getLongitude())) {
							repetAllParkObjects.add(aroundAllParkObjects
									.get(i));
							// Removing while iterating by index is fine here only because the
							// break leaves the inner loop at once.
							aroundAllParkObjects.remove(i);
							break;
						}
					}
				}
			}
			copyObjectListsTwo.clear();
			// Stores the full new list, taken before removals, as the baseline for the next
			// response.
			copyObjectListsTwo.addAll(copyObjectListsOne);
			// Keeps a marker only if its park matched one in the new list. Every other marker is
			// taken off the map and out of the map of markers.
			if (mapMarker != null && mapMarker.size() != 0) {
				Iterator<Map.Entry<Marker, AroundAllParkObject>> it = mapMarker
						.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<Marker, AroundAllParkObject> entry = it.next();
					Marker key = entry.getKey();
					AroundAllParkObject value = entry.getValue();
					boolean flag = true;
					for (AroundAllParkObject aroundAllParkObject : repetAllParkObjects) {
						if (value.getLatitude().equals(
								aroundAllParkObject.getLatitude())
								&& value.getLongitude().equals(
										aroundAllParkObject.getLongitude())) {
							flag = false;
							break;
						}
					}
					if (flag) {
						key.remove();
						// Removing through the iterator avoids a ConcurrentModificationException
						// on the HashMap.
						it.remove();
					}
				}
			}
			// What remains in the list are the parks with no marker yet.
			for (AroundAllParkObject aapoi : aroundAllParkObjects) {
				MarkerOptions mo = new MarkerOptions();
				float money = 0;
				// Count mode uses the free-space count as a float, so its label reads like "12.0".
				if (changeFlag) {
					money = aapoi.getEmpty_carnum();
				} else {
					float p = aapoi.getDay_onehour_price();
					// Going through String.valueOf keeps the printed float digits, so 5.25 rounds
					// half-up to 5.3 rather than picking up binary error.
					money = new BigDecimal(String.valueOf(p))
							.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
				}
				int status = aapoi.getStatus();
				int empty_carnum = aapoi.getEmpty_carnum();
				int temp_carnum = aapoi.getTemp_carnum();
				// Gives the share of free spaces in the total, in whole percent, to the icon
				// renderer.
				int percent = getPercent(temp_carnum, empty_carnum);
				BitmapDescriptor markerBitmap = RrParkTools.getViewBitmap(
						getActivity(), percent, money + "", changeFlag, status);
				mo.icon(markerBitmap);
				String longitude = aapoi.getLongitude();
				String latitude = aapoi.getLatitude();
				// Latitude and longitude arrive as strings; a value that does not parse throws
				// NumberFormatException here.
				LatLng ll = new LatLng(Double.parseDouble(latitude),
						Double.parseDouble(longitude));
				mo.position(ll);
				Marker addMarker = amap.addMarker(mo);
				mapMarker.put(addMarker, aapoi);
			}
		} else {
			// Redraws all existing markers in the new mode and then records the mode. New parks in
			// this response are not drawn.
			selectMarker();
			changeFlagCopy = changeFlag;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Token and id are read on every resume, so a login made elsewhere is used at once.
		sharePreToken = SharePrefrancesUtil.getSharePreString(getActivity(),
				"token", null);
		userId = SharePrefrancesUtil.getSharePreString(getActivity(), "id",
				null);
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops location updates while paused. The map calls activate again when it needs them.
		deactivate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// Only one manager is created; deactivate nulls it so that a later activate builds a new
		// one.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(getActivity());
			// 定位provider，最短时间间隔8000毫秒，最小距离间隔10米，定位监听者
			mAMapLocationManager.requestLocationData("lbs", 8000, 10, this);
		}
	}

	/**
	 * 销毁时候停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			// removeUpdates comes before destroy so this fragment gets no callbacks from a
			// destroyed manager.
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	private LocationManagerProxy mAMapLocationManager;
	private OnLocationChangedListener mListener;

	@Override
	public void onLocationChanged(Location location) {
		// Plain platform fixes are only forwarded to draw the blue dot; they do not move the
		// camera or set coordinates.
		if (mListener != null && location != null) {
			mListener.onLocationChanged(location);// 显示系统小蓝点
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A fix is used only when its error code is 0; otherwise only the code is logged.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null
					&& amapLocation.getAMapException().getErrorCode() == 0) {
				// 显示系统小蓝点
				mListener.onLocationChanged(amapLocation);
				latitudeRequest = amapLocation.getLatitude();
				longitudeRequest = amapLocation.getLongitude();
				// A fix at exactly (0, 0) is treated as no position.
				if (latitudeRequest != 0.0 || longitudeRequest != 0.0) {
					// moveFlag 地图可移动标记
					if (moveFlag
							&& !(latide == latitudeRequest && longde == longitudeRequest)) {
						// Follows the user only while moveFlag is true and the fix differs from
						// the last centred spot, so repeat fixes at one place cause no new
						// animation.
						latide = latitudeRequest;
						longde = longitudeRequest;
						LatLng ltg = new LatLng(latide, longde);
						AMap.CancelableCallback callback = new AMap.CancelableCallback() {
							@Override
							public void onFinish() {
							}

							@Override
							public void onCancel() {
							}
						};
						CameraPosition cameraPosition = new CameraPosition(ltg,
								17f, 0f, 0f);
						CameraUpdate update = CameraUpdateFactory
								.newCameraPosition(cameraPosition);
						// 500 ms animation to zoom 17 with north up and no tilt; its callbacks do
						// nothing.
						aMap.animateCamera(update, 500, callback);
					}
					// The city code is updated on every valid fix, even when following is off.
					code = amapLocation.getCityCode();
				}
			} else {
				String errText = "Location ERR:"
						+ amapLocation.getAMapException().getErrorCode();
				Log.e("AmapErr", errText);
			}
		}
	}

	/**
	 * Posts the point to the nearby-park endpoint, with the saved token and user id when both
	 * exist and with empty ones otherwise.
	 */
	public void requestArroundParking(double longitude, double latitude) {
		// The coordinate checks always pass, since Double.toString never returns an empty string.
		if (!TextUtils.isEmpty(sharePreToken) && !TextUtils.isEmpty(userId)
				&& !TextUtils.isEmpty(Double.toString(longitude))
				&& !TextUtils.isEmpty(Double.toString(latitude))) {
			RequestParams aroundAllParkParams = AroundAllParkParams(sharePreToken, userId,
					Double.toString(longitude), Double.toString(latitude));
			HttpUtils mHttpUtils = new HttpUtils();
			mHttpUtils.send(HttpRequest.HttpMethod.POST,
					URLConstant.URL_AROUNDALL_PARK, aroundAllParkParams,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtils.d("异常：" + msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// 页面已离开：不再弹框或画标记
							if (getActivity() == null) {
								return;
							}
							// For a logged-in request, an empty body is read as an expired login;
							// the dialog's neutral button clears the token and id and opens the
							// login screen.
							if (responseInfo.result.equals("")) {
								SimpleDialog dialog = new SimpleDialog(
										getActivity(), true);
								dialog.setMessage("您的登录已失效， 请重新登录！");
								dialog.setOnClickListener(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (which == DialogInterface.BUTTON_NEUTRAL) {
											SharePrefrancesUtil
													.saveSharePreString(
															getActivity(),
															"token", "");
											SharePrefrancesUtil
													.saveSharePreString(
															getActivity(),
															"id", "");
											startActivity(new Intent(
													getActivity(),
													LoginActivity.class));
										}
									}
								});
								dialog.show();
							} else {
								// The what value TAG_AROUNDALL_PARK and the bundle key must match those read in
								// handMessage.
								setMessage(TAG_AROUNDALL_PARK, "TAG_AROUNDALL_PARK",
										responseInfo.result);
							}
						}
					});
		} else {
			// Requests without a login get no login check. Any body, empty or not, goes on to
			// handMessage, which skips empty ones.
			RequestParams aroundAllParkParams = AroundAllParkParams("", "",
					Double.toString(longitude), Double.toString(latitude));
			HttpUtils mHttpUtils = new HttpUtils();
			mHttpUtils.send(HttpRequest.HttpMethod.POST,
					URLConstant.URL_AROUNDALL_PARK, aroundAllParkParams,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtils.d("异常：" + msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// 页面已离开：不再弹框或画标记
							if (getActivity() == null) {
								return;
							}
							setMessage(TAG_AROUNDALL_PARK, "TAG_AROUNDALL_PARK",
									responseInfo.result);
						}
					});
		}
	}

	/**
	 * 解析JSON数据
	 */
	@Override
	public void handMessage(Message msg) {
		// Reads the body under the same tag and bundle key that the request callbacks use.
		super.handMessage(msg);
		switch (msg.what) {
		case TAG_AROUNDALL_PARK:
			String jsonStr = msg.getData().getString("TAG_AROUNDALL_PARK");
			LogUtils.d("aroundAll_park===" + jsonStr);
			if (!TextUtils.isEmpty(jsonStr)) {
				AroundAllParkBean parseObject = JSONTools.parseObject(jsonStr,
						AroundAllParkBean.class);
				objectLists = parseObject.getObject();
				// An empty list leaves the markers already on the map as they are.
				if (aMap != null && objectLists.size() != 0) {
					addMarkersToMap();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Resets every marker to its normal icon first, since that shared pass also overwrites the
		// panel fields.
		selectMarker();
		Iterator<Map.Entry<Marker, AroundAllParkObject>> it = mapMarker
				.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Marker, AroundAllParkObject> entry = it.next();
			Marker key = entry.getKey();
			AroundAllParkObject aapoi = entry.getValue();
			// Markers are matched by id. Entries visited before the match hide the panel; the
			// match shows it again and ends the loop.
			if (TextUtils.equals(key.getId(), marker.getId())) {
				ll_infowindow.setVisibility(View.VISIBLE);
				parking_key_id = aapoi.getParking_key_id();
				parking_name = aapoi.getParking_name();
				// Names over 10 characters are cut, so "ABCDEFGHIJKL" shows as "ABCDEFGHIJ...".
				if (parking_name.length() > 10) {
					parking_name = parking_name.substring(0, 10) + "...";
				}
				LatLng endPoint = new LatLng(Double.parseDouble(aapoi
						.getLatitude()), Double.parseDouble(aapoi
						.getLongitude()));
				// The distance is measured from the last saved hotspot, which is the last camera
				// centre or POI. If none is saved, it is measured from the last fix.
				String latStart = SharePrefrancesUtil.getSharePreString(
						getActivity(), "location_hotspot_Lat", "");
				String lonStart = SharePrefrancesUtil.getSharePreString(
						getActivity(), "location_hotspot_lon", "");
				if (latStart.equals("") || lonStart.equals("")) {
					latStart = String.valueOf(latitudeRequest);
					lonStart = String.valueOf(longitudeRequest);
				}
				// The start point is parsed as float, so it has less precision than the park end
				// point.
				LatLng locPoint = new LatLng(Float.parseFloat(latStart),
						Float.parseFloat(lonStart));
				float distance = AMapUtils.calculateLineDistance(locPoint,
						endPoint);
				// Straight-line distance in metres, cut to an int; 152.9 m shows as 152.
				park_distance = (int) distance;
				day_onehour_price = aapoi.getDay_onehour_price();
				BigDecimal priceRounded = new BigDecimal(
						String.valueOf(day_onehour_price)).setScale(1,
						BigDecimal.ROUND_HALF_UP);
				day_onehour_price = priceRounded.floatValue();
				empty_carnum = aapoi.getEmpty_carnum();
				temp_carnum = aapoi.getTemp_carnum();
				endLatitude = aapoi.getLatitude();
				endLongitude = aapoi.getLongitude();
				int status = aapoi.getStatus();
				// The selected icon carries the same label as the normal icon in the current mode.
				if (changeFlag) {
					marker.setIcon(RrParkTools.getSelectViewBitmap(getActivity(),
							getPercent(temp_carnum, empty_carnum), empty_carnum
									+ "", changeFlag, status));
				} else {
					marker.setIcon(RrParkTools.getSelectViewBitmap(getActivity(),
							getPercent(temp_carnum, empty_carnum),
							day_onehour_price + "", changeFlag, status));
				}
				break;
			} else {
				ll_infowindow.setVisibility(View.GONE);
			}
		}
		// With no matching marker, the panel text shows the values that selectMarker left from the
		// last marker it visited.
		tv_park_name.setText(parking_name);
		tv_park_distance.setText("" + park_distance);
		tv_price_show.setText("" + day_onehour_price);
		tv_empty_park.setText("剩" + empty_carnum);
		tv_temp_park.setText("总" + temp_carnum);
		// Returning true consumes the click, so the map's own marker handling does not run.
		return true;
	}

	/**
	 * Visits every marker and sets its icon again from its park data. As it goes, it overwrites
	 * the shared panel fields, so they end up holding the last park in HashMap order.
	 */
	private void selectMarker() {
		Iterator<Map.Entry<Marker, AroundAllParkObject>> it = mapMarker
				.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Marker, AroundAllParkObject> entry = it.next();
			select_marker_key = entry.getKey();
			AroundAllParkObject aapoi = entry.getValue();
			parking_name = aapoi.getParking_name();
			latitudeMaker = aapoi.getLatitude();
			longitudeMaker = aapoi.getLongitude();
			LatLng endPoint = new LatLng(Double.parseDouble(latitudeMaker),
					Double.parseDouble(longitudeMaker));
			String latStart = SharePrefrancesUtil.getSharePreString(
					getActivity(), "location_hotspot_Lat", "");
			String lonStart = SharePrefrancesUtil.getSharePreString(
					getActivity(), "location_hotspot_lon", "");
			// Uses the same distance origin rule as onMarkerClick.
			if (latStart.equals("") || lonStart.equals("")) {
				latStart = String.valueOf(latitudeRequest);
				lonStart = String.valueOf(longitudeRequest);
			}
			LatLng locPoint = new LatLng(Float.parseFloat(latStart),
					Float.parseFloat(lonStart));
			park_distance = (int) AMapUtils.calculateLineDistance(locPoint,
					endPoint);
			day_onehour_price = aapoi.getDay_onehour_price();
			day_onehour_price = new BigDecimal(String.valueOf(day_onehour_price))
					.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
			empty_carnum = aapoi.getEmpty_carnum();
			temp_carnum = aapoi.getTemp_carnum();
			int status = aapoi.getStatus();
			if (changeFlag) {
				// In an unchanged mode each marker simply gets its normal icon, which clears any
				// selection.
				if (changeFlagCopy == changeFlag) {
					select_marker_key
							.setIcon(RrParkTools.getViewBitmap(getActivity(),
									getPercent(temp_carnum, empty_carnum),
									empty_carnum + "", changeFlag, status));
				} else {
					// After a toggle, a marker whose first icon is not as wide as a freshly drawn
					// normal icon is taken to be the selected one and gets the selected icon in
					// the new mode.
					ArrayList<BitmapDescriptor> icons = select_marker_key
							.getIcons();
					if (icons.get(0)
							.getBitmap()
							.getWidth() != RrParkTools.getViewBitmap(
							getActivity(),
							getPercent(temp_carnum, empty_carnum), empty_carnum
									+ "", changeFlag, status).getBitmap()
							.getWidth()) {
						select_marker_key.setIcon(RrParkTools
								.getSelectViewBitmap(getActivity(), getPercent(
										temp_carnum, empty_carnum), empty_carnum
										+ "", changeFlag, status));
					} else {
						select_marker_key.setIcon(RrParkTools
								.getViewBitmap(getActivity(), getPercent(
										temp_carnum, empty_carnum), empty_carnum
										+ "", changeFlag, status));
					}
				}
			} else {
				if (changeFlagCopy == changeFlag) {
					select_marker_key.setIcon(RrParkTools.getViewBitmap(
							getActivity(),
							getPercent(temp_carnum, empty_carnum),
							day_onehour_price + "", changeFlag, status));
				} else {
					ArrayList<BitmapDescriptor> icons = select_marker_key
							.getIcons();
					if (icons.get(0)
							.getBitmap()
							.getWidth() != RrParkTools.getViewBitmap(
							getActivity(),
							getPercent(temp_carnum, empty_carnum),
							day_onehour_price + "", changeFlag, status)
							.getBitmap().getWidth()) {
						select_marker_key.setIcon(RrParkTools
								.getSelectViewBitmap(getActivity(), getPercent(
										temp_carnum, empty_carnum),
										day_onehour_price + "", changeFlag,
										status));
					} else {
						select_marker_key.setIcon(RrParkTools
								.getViewBitmap(getActivity(), getPercent(
										temp_carnum, empty_carnum),
										day_onehour_price + "", changeFlag,
										status));
					}
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 停车场详情
		case R.id.ll_park_info:
			Intent intentInfo = new Intent(getActivity(),
					ParkDetailActivity.class);
			Bundle bundle = new Bundle();
			// The extra "from" is false when the details screen is opened from the map.
			bundle.putBoolean("from", false);
			bundle.putInt("parking_key_id", parking_key_id);
			bundle.putString("latitudeMaker", endLatitude);
			bundle.putString("longitudeMaker", endLongitude);
			intentInfo.putExtras(bundle);
			startActivity(intentInfo);
			break;
		// 路线
		case R.id.ll_luxian:
			Intent routeIntent = new Intent(getActivity(),
					SimpleNaviRouteActivity.class);
			routeIntent.putExtra("locationLat", latitudeRequest);
			routeIntent.putExtra("locationLong", longitudeRequest);
			routeIntent.putExtra("latPark", endLatitude);
			routeIntent.putExtra("longPark", endLongitude);
			// The route and navigation buttons send the same extras and differ only in "flag":
			// false here, true for navigation.
			routeIntent.putExtra("flag", false);
			routeIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(routeIntent);
			break;
		// 导航
		case R.id.ll_daohang:
			Intent rIntent = new Intent(getActivity(),
					SimpleNaviRouteActivity.class);
			rIntent.putExtra("locationLat", latitudeRequest);
			rIntent.putExtra("locationLong", longitudeRequest);
			rIntent.putExtra("latPark", endLatitude);
			rIntent.putExtra("longPark", endLongitude);
			rIntent.putExtra("flag", true);
			rIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(rIntent);
			break;
		// 地图显示方式切换
		case R.id.tv_changeMarkerText:
			// Flips the mode and the button image, then asks again for parks around the current
			// camera centre. creatMarker sees the new mode and restyles the markers.
			changeFlag = !changeFlag;
			if (changeFlag) {
				tv_changeMarkerText.setBackground(getActivity()
						.getResources().getDrawable(R.drawable.btn_change_dowm));
			} else {
				tv_changeMarkerText.setBackground(getActivity()
						.getResources().getDrawable(R.drawable.btn_change_up));
			}
			CameraPosition position = aMap.getCameraPosition();
			LatLng target = position.target;
			double centerLatitude = target.latitude;
			double centerLongitude = target.longitude;
			requestArroundParking(centerLongitude, centerLatitude);
			break;
		// 返回中心点
		case R.id.iv_myCenter:
			myCenter();
			break;
		}
	}

	/**
	 * Returns the free share of the total spaces as a whole percent. For example, temp 10 and
	 * empty 3 gives 0.3, which is formatted as "30%" and returned as 30.
	 */
	private int getPercent(int temp, int empty) {
		int value = 0;
		double p1 = temp;
		double p2 = empty;
		// No total, or more free spaces than the total, gives 0.
		if (p1 <= 0 || p2 > p1) {

		} else {
			double p = p2 / p1;
			NumberFormat nt = NumberFormat.getPercentInstance(Locale.CHINA);
			nt.setMinimumFractionDigits(0);
			String str_percent = nt.format(p);
			// Drops the trailing percent sign so that the rest parses as an int.
			String substring = str_percent.substring(0,
					str_percent.length() - 1);
			value = Integer.parseInt(substring);
		}
		return value;
	}

	@Override
	public void onMapLongClick(LatLng arg0) {
	}

	@Override
	/**
	 * 点击地图
	 */
	public void onMapClick(LatLng arg0) {
		// A map tap hides the panel and returns all markers to their normal icons.
		ll_infowindow.setVisibility(View.GONE);
		selectMarker();
	}

	@Override
	/**
	 * 点击地图内置POI 回调函数
	 */
	public void onPOIClick(Poi poi) {
		LatLng coordinate = poi.getCoordinate();
		final double latitudePoi = coordinate.latitude;
		final double longitudePoi = coordinate.longitude;
		// The POI becomes the saved distance origin and search point.
		SharePrefrancesUtil.saveSharePreString(getActivity(), "location_hotspot_Lat", String.valueOf(latitudePoi));
		SharePrefrancesUtil.saveSharePreString(getActivity(), "location_hotspot_lon", String.valueOf(longitudePoi));
		AMap.CancelableCallback callback = new AMap.CancelableCallback() {
			@Override
			public void onFinish() {
				// Asks for parks around the POI only after the camera has reached it, and then
				// restores the idle centre image if following is off.
				requestArroundParking(longitudePoi, latitudePoi);
				if (!moveFlag) {
					iv_changeMarkerOne.setVisibility(View.VISIBLE);
					iv_changeMarkerTwo.setVisibility(View.GONE);
				}
			}

			@Override
			public void onCancel() {
			}
		};
		CameraPosition cameraPosition = new CameraPosition(coordinate, 17f, 0f,
				0f);
		CameraUpdate update = CameraUpdateFactory
				.newCameraPosition(cameraPosition);
		aMap.animateCamera(update, 500, callback);
		// While the animation runs, the moving centre image replaces the idle one.
		if (!moveFlag) {
			iv_changeMarkerOne.setVisibility(View.GONE);
			iv_changeMarkerTwo.setVisibility(View.VISIBLE);
		}
	}

	@Override
	/**
	 * 地图中心点改变时回调方法
	 */
	public void onCameraChange(CameraPosition position) {
		// During any camera motion the idle image is hidden once following is off, and the moving
		// image shows once the map has been touched.
		if (!moveFlag) {
			iv_changeMarkerOne.setVisibility(View.GONE);
		}
		if (witeFlag) {
			iv_changeMarkerTwo.setVisibility(View.VISIBLE);
		}
	}

	@Override
	/**
	 * 地图中心点移动完成回调方法
	 */
	public void onCameraChangeFinish(CameraPosition position) {
		// Each time the camera stops, the selection is cleared, the centre is saved as the hotspot
		// and parks are requested around it.
		selectMarker();
		ll_infowindow.setVisibility(View.GONE);
		LatLng target = position.target;
		final double latitudePosition = target.latitude;
		final double longitudePosition = target.longitude;
		SharePrefrancesUtil.saveSharePreString(getActivity(),"location_hotspot_Lat", String.valueOf(latitudePosition));
		SharePrefrancesUtil.saveSharePreString(getActivity(),"location_hotspot_lon", String.valueOf(longitudePosition));
		requestArroundParking(longitudePosition, latitudePosition);
		if (!moveFlag) {
			iv_changeMarkerOne.setVisibility(View.VISIBLE);
		}
		iv_changeMarkerTwo.setVisibility(View.GONE);
		// After myCenter, both centre images stay hidden until the next touch.
		if (centerRedFlag) {
			iv_changeMarkerOne.setVisibility(View.GONE);
			iv_changeMarkerTwo.setVisibility(View.GONE);
		}
	}

	/**
	 * 地图移动的 回调函数OnMapTouchListener
	 */
	@Override
	public void onTouch(MotionEvent event) {
		// Only a drag after the first fix turns following off, so an early drag does not stop the
		// first auto-centre.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (latitudeRequest != 0.0 && longitudeRequest != 0.0) {
				moveFlag = false;
			}
		}
		// Any touch, a tap included, enables the moving image and cancels the centred state.
		witeFlag = true;
		centerRedFlag = false;
	}

	/**
	 * 返回定位点
	 */
	public void myCenter() {
		// Marks the map as centred on the user; onCameraChangeFinish then hides both centre
		// images.
		centerRedFlag = true;
		LatLng ltg = new LatLng(latitudeRequest, longitudeRequest);
		AMap.CancelableCallback callback = new AMap.CancelableCallback() {
			@Override
			public void onFinish() {
				// Both images are hidden again when the animation ends, because the map now sits
				// on the user's fix.
				iv_changeMarkerOne.setVisibility(View.GONE);
				iv_changeMarkerTwo.setVisibility(View.GONE);
			}

			@Override
			public void onCancel() {
			}
		};
		CameraPosition cameraPosition = new CameraPosition(ltg, 17f, 0f, 0f);
		CameraUpdate update = CameraUpdateFactory
				.newCameraPosition(cameraPosition);
		aMap.animateCamera(update, 500, callback);
	}

}
