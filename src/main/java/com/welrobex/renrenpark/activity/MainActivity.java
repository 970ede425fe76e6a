/*
 * Hosts the four main pages (map, parking space, find, me) in a ViewPager with a bottom tab bar,
 * and keeps the pager, the tab highlight and the top bar in step through the shared fragmentIndex,
 * whether the user taps a tab or swipes. On creation it reads the stored id and token and starts a
 * version check, whose reply handMessage turns into an update dialog that opens DownLoadApkAty. A
 * search started from the top bar returns through onActivityResult, which animates the map
 * fragment's camera to the chosen point and then requests nearby parking. A receiver registered in
 * onCreate and unregistered in onDestroy refreshes the me page on the "LoginActivity" broadcast.
 */
package com.welrobex.renrenpark.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.adapter.MainVPAdapter;
import com.welrobex.renrenpark.bean.VersionBean;
import com.welrobex.renrenpark.bean.VersionObjectBean;
import com.welrobex.renrenpark.fragment.CheWeiFragment;
import com.welrobex.renrenpark.fragment.FindFragment;
import com.welrobex.renrenpark.fragment.MapFragment;
import com.welrobex.renrenpark.fragment.MeFragment;
import com.welrobex.renrenpark.tool.JSONTools;
import com.welrobex.renrenpark.tool.LogUtils;
import com.welrobex.renrenpark.tool.SharePrefrancesUtil;
import com.welrobex.renrenpark.tool.ToastUtils;
import com.welrobex.renrenpark.tool.VersionUpdateTools;
import com.welrobex.renrenpark.view.SimpleDialog;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager main_viewpager;
	private RelativeLayout rl_up;
	private RelativeLayout rl_down_map;
	private RelativeLayout rl_down_chewei;
	private RelativeLayout rl_down_find;
	private RelativeLayout rl_down_me;
	private RelativeLayout rl_map_search;
	private TextView tv_show_title;
	private TextView tv_add;
	private List<Fragment> fragments;
	private MapFragment mapFragment;
	private CheWeiFragment cheWeiFragment;
	private FindFragment findFragment;
	private MeFragment meFragment;
	private MainVPAdapter vpAdapter;
	/**
	 * Index 0 to 3 of the selected page, written by onClick and onPageSelected and read by
	 * updateViewColor; it indexes the three four-element arrays below, so it must stay in that
	 * range.
	 */
	private int fragmentIndex = 0; // 默认显示地图界面
	/**
	 * The three arrays are parallel and ordered map, chewei, find, me as filled in initID, which
	 * matches the order fragments are added in initVPDate, so one index picks a page, its tab and
	 * its icon.
	 */
	RelativeLayout[] rlArray = new RelativeLayout[4];
	TextView[] tvImgArray = new TextView[4];
	TextView[] tvTextArray = new TextView[4];
	private VersionUpdateTools versionTools;
	private VersionObjectBean object;
	private String versionNum;
	private String userId;
	private String token;
	/**
	 * Time in milliseconds of the last counted back press while logged in; 0 means no press has
	 * been counted yet.
	 */
	private long exit = 0;
	/**
	 * Sent as parameters of the version check, together with the stored token, the user id and the
	 * installed version.
	 */
	private String app_name="rrparking";
	private String platform="android";
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Must run before the lines below, which use views that initID looks up.
		init();
		rl_map_search.setVisibility(View.VISIBLE);
		tv_show_title.setVisibility(View.GONE);
		
		//默认地图界面，图标为下拉实色图
		tvImgArray[0].setBackground(getResources()
				.getDrawable(R.drawable.nav_map_down));
		tvTextArray[0].setTextColor(getResources()
				.getColor(R.color.blue));
		
		versionTools = new VersionUpdateTools(this);
		versionNum = versionTools.getVersion(this);
		LogUtils.d("version=" + versionNum);
		userId=SharePrefrancesUtil.getSharePreString(this, "id", "");
		token=SharePrefrancesUtil.getSharePreString(this, "token", "");
		// The reply comes back to handMessage as what TAG_NEW_VERSION, with the JSON stored in the
		// message bundle under the key passed here.
		versionTools.requestUpDateVersion(TAG_NEW_VERSION, "TAG_NEW_VERSION", handler,token,userId,app_name,versionNum,platform);
		
		//LoginActivity-receiver
	    IntentFilter filter = new IntentFilter();  
	    filter.addAction("LoginActivity");  
        filter.setPriority(Integer.MAX_VALUE);
	    // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
	    // this activity.
	    registerReceiver(myReceiver, filter);  
		
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		initID();
		initVPDate();
	}
	
	/**
	 * 初始化控件
	 */
	private void initID() {
		rl_up = (RelativeLayout) findViewById(R.id.rl_up);
		rl_map_search = (RelativeLayout) findViewById(R.id.rl_map_search);
		tv_show_title = (TextView) findViewById(R.id.tv_show_title);
		tv_add = (TextView) findViewById(R.id.tv_add);
		main_viewpager = (ViewPager) findViewById(R.id.main_viewpager);
		rlArray[0] = (RelativeLayout) findViewById(R.id.rl_down_map);
		rlArray[1] = (RelativeLayout) findViewById(R.id.rl_down_chewei);
		rlArray[2] = (RelativeLayout) findViewById(R.id.rl_down_find);
		rlArray[3] = (RelativeLayout) findViewById(R.id.rl_down_me);
		tvImgArray[0] = (TextView) findViewById(R.id.tv_map_img);
		tvImgArray[1] = (TextView) findViewById(R.id.tv_chewei_img);
		tvImgArray[2] = (TextView) findViewById(R.id.tv_find_img);
		tvImgArray[3] = (TextView) findViewById(R.id.tv_me_img);
		tvTextArray[0] = (TextView) findViewById(R.id.tv_map);
		tvTextArray[1] = (TextView) findViewById(R.id.tv_chewei);
		tvTextArray[2] = (TextView) findViewById(R.id.tv_find);
		tvTextArray[3] = (TextView) findViewById(R.id.tv_me);
		addListener();
	}
	/**
	 * 添加监听
	 */
	private void addListener() {
		rl_map_search.setOnClickListener(this); //搜索框
		for (RelativeLayout ll : rlArray) {
			ll.setOnClickListener(this);
		}
		// This limit is overridden by setOffscreenPageLimit(4) in initVPDate, because init calls
		// initID, and through it this method, before initVPDate.
		main_viewpager.setOffscreenPageLimit(1);
		main_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Swipe path: record the page and recolor the tabs; pages 0 and 1 show the search
				// box, pages 2 and 3 show a title instead.
				fragmentIndex = arg0;
				updateViewColor();
				if (arg0 == 0) {
					rl_map_search.setVisibility(View.VISIBLE);
					tv_show_title.setVisibility(View.GONE);
					tv_add.setVisibility(View.GONE);
				} else if (arg0 == 1) {
					// 加载周边停车场数据
					vpAdapter.getItem(1).onResume();
					rl_map_search.setVisibility(View.VISIBLE);
					tv_show_title.setVisibility(View.GONE);
					tv_add.setVisibility(View.GONE);
				} else if (arg0 == 2) {
					rl_map_search.setVisibility(View.GONE);
					tv_show_title.setVisibility(View.VISIBLE);
					tv_show_title.setText(getResources().getString(
							R.string.text_find));
					tv_add.setVisibility(View.GONE);
				} else if (arg0 == 3) {
					// Calls onResume directly on the fragment the adapter returns for position 3,
					// so the me page reloads each time it is selected, as position 1 does above.
					vpAdapter.getItem(3).onResume();
					rl_map_search.setVisibility(View.GONE);
					tv_show_title.setVisibility(View.VISIBLE);
					tv_show_title.setText(getResources().getString(
							R.string.text_me));
					tv_add.setVisibility(View.GONE);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Gives the selected tab blue text and every other tab text_gray2; the icons are set in a
	 * single tvImgColor call, because each branch of that method resets all four icons.
	 */
	protected void updateViewColor() {
		for (int i = 0; i < rlArray.length; i++) {
			TextView tvText = tvTextArray[i];
			if (i == fragmentIndex) {
				tvText.setTextColor(getResources()
						.getColor(R.color.blue));
				tvImgColor(i);
			} else {
				tvText.setTextColor(getResources().getColor(
						R.color.text_gray2));
			}
		}
	}
	/**
	 * 根据位置改变底部导航栏图标颜色
	 */
	private void tvImgColor(int i) {
		//根据位置改变底部导航栏图标颜色（下拉实色）
		if(i==0){
			// Each branch sets all four icons, so the tab that was selected before gets its "nor"
			// icon back; an index outside 0 to 3 changes no icon.
			tvImgArray[0].setBackground(getResources()
				.getDrawable(R.drawable.nav_map_down));
			tvImgArray[1].setBackground(getResources()
				.getDrawable(R.drawable.nav_chewei_nor));
			tvImgArray[2].setBackground(getResources()
				.getDrawable(R.drawable.nav_find_nor));
			tvImgArray[3].setBackground(getResources()
				.getDrawable(R.drawable.nav_me_nor));
		} else if(i==1){
			tvImgArray[0].setBackground(getResources()
				.getDrawable(R.drawable.nav_map_nor));
			tvImgArray[1].setBackground(getResources()
				.getDrawable(R.drawable.nav_chewei_down));
			tvImgArray[2].setBackground(getResources()
				.getDrawable(R.drawable.nav_find_nor));
			tvImgArray[3].setBackground(getResources()
				.getDrawable(R.drawable.nav_me_nor));
		}else if(i==2){
			tvImgArray[0].setBackground(getResources()
				.getDrawable(R.drawable.nav_map_nor));
			tvImgArray[1].setBackground(getResources()
				.getDrawable(R.drawable.nav_chewei_nor));
			tvImgArray[2].setBackground(getResources()
				.getDrawable(R.drawable.nav_find_downl));
			tvImgArray[3].setBackground(getResources()
				.getDrawable(R.drawable.nav_me_nor));
		} else if(i==3){
			tvImgArray[0].setBackground(getResources()
				.getDrawable(R.drawable.nav_map_nor));
			tvImgArray[1].setBackground(getResources()
				.getDrawable(R.drawable.nav_chewei_nor));
			tvImgArray[2].setBackground(getResources()
				.getDrawable(R.drawable.nav_find_nor));
			tvImgArray[3].setBackground(getResources()
				.getDrawable(R.drawable.nav_me_down));
		}
	}

	/**
	 * The add order fixes the page positions 0 to 3 used by the tab arrays, onClick and
	 * onPageSelected; mapFragment is kept in a field because onClick and onActivityResult reach
	 * into it.
	 */
	private void initVPDate() {
		fragments = new ArrayList<Fragment>();
		mapFragment = new MapFragment();
		fragments.add(mapFragment);
		cheWeiFragment = new CheWeiFragment();
		fragments.add(cheWeiFragment);
		findFragment = new FindFragment();
		fragments.add(findFragment);
		meFragment = new MeFragment();
		fragments.add(meFragment);
		vpAdapter = new MainVPAdapter(getSupportFragmentManager(), fragments);
		main_viewpager.setAdapter(vpAdapter);
		// With four pages no page is more than three away from the current one, so a limit of 4
		// keeps every page's fragment view loaded, including the map, while another tab is shown.
		main_viewpager.setOffscreenPageLimit(4);
	}

	protected void addButton() {
	}

	@Override
	public void onClick(View v) {
		// Each tab case sets fragmentIndex and the top bar; the search case leaves fragmentIndex
		// alone, so the lines after the switch just reselect the current page.
		switch (v.getId()) {
		case R.id.rl_map_search://搜索停车场
			Intent intent=new Intent(this,SearchParkActivity.class);
			// The city code from the map fragment scopes the search; the result returns to
			// onActivityResult under request code 10086.
			intent.putExtra("cityCode", mapFragment.code);
			startActivityForResult(intent, 10086);
			break;
		case R.id.rl_down_map://点击地图
			fragmentIndex = 0;
			rl_map_search.setVisibility(View.VISIBLE);
			tv_show_title.setVisibility(View.GONE);
			tv_add.setVisibility(View.GONE);
			break;
		case R.id.rl_down_chewei://点击车位
			fragmentIndex = 1;
			rl_map_search.setVisibility(View.VISIBLE);
			tv_show_title.setVisibility(View.GONE);
			tv_add.setVisibility(View.GONE);
			break;
		case R.id.rl_down_find://点击发现
			fragmentIndex = 2;
			rl_map_search.setVisibility(View.GONE);
			tv_show_title.setVisibility(View.VISIBLE);
			tv_show_title.setText(getResources().getString(
					R.string.text_find));
			tv_add.setVisibility(View.GONE);
			break;
		case R.id.rl_down_me://点击我的
			fragmentIndex = 3;
			rl_map_search.setVisibility(View.GONE);
			tv_show_title.setVisibility(View.VISIBLE);
			tv_show_title.setText(getResources().getString(
					R.string.text_me));
			tv_add.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// When this changes the page, the pager also calls onPageSelected, which repeats the top
		// bar update and, for pages 1 and 3, reloads the fragment.
		main_viewpager.setCurrentItem(fragmentIndex);
		updateViewColor();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 只处理返回键，其它按键（如音量键）交给系统
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Logged out, a single back press exits. Logged in, two presses within 1000 ms are needed:
		// a press at 5000 ms stores the time, one at 5800 ms (800 ms later) exits, one at 6200 ms
		// (1200 ms later) only restarts the window.
		if(!SharePrefrancesUtil.IsLogined(MainActivity.this)){
			exitApp();
		}else{
			// 两次返回键，退出应用
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				//起始第一次
				if (exit==0) {
					exit = System.currentTimeMillis();
					ToastUtils.ShowToast(this, "请再次点击返回键退出程序");
				} else {
					if(System.currentTimeMillis() - exit <=1000){
						exitApp();
					}else{
						exit = System.currentTimeMillis();
						ToastUtils.ShowToast(this, "请再次点击返回键退出程序");
					}
				}
			}
		}
		// Consuming the back key means the activity is never finished here directly; leaving is
		// left to whatever handles the EXITAPP broadcast.
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a search result with result code 10010 is handled; its extras must carry longitude
		// and latitude as doubles.
		if(requestCode==10086 && resultCode==10010){
			Bundle bundle = data.getExtras();
			final double lon = bundle.getDouble("longitude");
			final double lat = bundle.getDouble("latitude");
			
			LatLng ltg=new LatLng(lat, lon);
			//禁止mapChangeListenner
			mapFragment.centerRedFlag = false;
			mapFragment.witeFlag = true;
			mapFragment.moveFlag = false;
			// The parking request runs only in onFinish, after the camera has arrived at the
			// point; a cancelled animation requests nothing.
			AMap.CancelableCallback callback = new AMap.CancelableCallback() {
				@Override
				public void onFinish() {
					//运动缓冲结束后回调
					mapFragment.requestArroundParking(lon, lat);
				}
				@Override
				public void onCancel() {}
			};
			
			// Zoom 17 with no tilt or bearing, animated over 1200 ms.
			CameraPosition cameraPosition  = new CameraPosition(ltg,17,0,0);
			CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPosition);
			mapFragment.aMap.animateCamera(update, 1200, callback);
			
			//设置当前位置为热点搜索位置
			if (main_viewpager.getCurrentItem()==1) {
				// Only while the parking space page is shown, the point is saved as strings under
				// the hotspot keys and that page is resumed again to reload.
				SharePrefrancesUtil.saveSharePreString(this, "location_hotspot_Lat", String.valueOf(lat));
				SharePrefrancesUtil.saveSharePreString(this, "location_hotspot_lon", String.valueOf(lon));
				if(vpAdapter.getItem(1)!=null){
					vpAdapter.getItem(1).onResume();
				}
			}
					
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);   
	}
	
    /** 
     * 发送退出广播 
     */  
	private void exitApp() {
		// The broadcast carries only the EXITAPP action and no extras.
		Intent intent= new Intent();
		intent.setAction("EXITAPP");
		this.sendBroadcast(intent);
	}
	
	/** 
	*@Description: 接收LoginActivity广播
	*/  
    private BroadcastReceiver myReceiver = new BroadcastReceiver(){

		// Reloads the me page by calling onResume on the fragment the adapter returns for position
		// 3.
		@Override
		public void onReceive(Context context, Intent intent) {
			//收到LoginActivity广播时，刷新我的界面
			if(vpAdapter.getItem(3)!=null){
				vpAdapter.getItem(3).onResume();
			}
		}    
    };

	@Override
	public void handMessage(Message msg) {

		super.handMessage(msg);
		// Only the version reply is handled. Only result_code "2000" goes on; isupdate 0 opens a
		// SimpleDialog built with false that starts the download on BUTTON1, and isupdate 1 opens
		// one built with true that starts it on BUTTON3. Any other value shows nothing.
		switch (msg.what) {
		case TAG_NEW_VERSION:
			String json = msg.getData().getString("TAG_NEW_VERSION");
			LogUtils.d("check_new_version===" + json);	
			String result_code = JSONTools.getMsg("result_code", json);
			if(result_code.equals("2000")){
				VersionBean bean=JSONTools.parseObject(json, VersionBean.class);
				object=bean.getObject();
				int isupdate=object.getIsupdate();
				final String detailed=object.getDetailed();
				final String download_path=object.getDownload_path();
				LogUtils.d("version_url--===" + download_path);	
				if(isupdate==0){
					SimpleDialog dialog = new SimpleDialog(this, false);
					dialog.setTitle("版本更新");
					dialog.setMessage(detailed);
					dialog.setOnClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON1) {
								Intent intent=new Intent(MainActivity.this,DownLoadApkAty.class);
								// An empty download path starts DownLoadApkAty without a URL
								// extra.
								if(!download_path.equals("")){
									intent.putExtra("URL", download_path);
								}
								startActivity(intent);
							}
						}
					});
					dialog.show();
				}else if(isupdate==1){
					SimpleDialog dialog = new SimpleDialog(this, true);
					dialog.setTitle("版本更新");
					dialog.setMessage(detailed);
					dialog.setOnClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON3) {
								Intent intent=new Intent(MainActivity.this,DownLoadApkAty.class);
								if(!download_path.equals("")){
									intent.putExtra("URL", download_path);
								}
								startActivity(intent);
							}
						}
					});
					dialog.show();
				}
			}
		
			break;
		
		}
	}
	

}
