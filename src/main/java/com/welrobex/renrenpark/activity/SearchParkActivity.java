/*
 * Lets the user find a place by keyword within the city passed in the launching intent. On open it
 * rebuilds a list of earlier picks from four shared-preference strings and shows it. Each edit of
 * the text box hides that list and fills the result list with AMap input tips, and the search
 * button runs an asynchronous POI search whose results replace that list. cityCode, read once in
 * onCreate, scopes both the tips request and the POI query. The clear button blanks the stored
 * strings and reloads the cache list.
 */
package com.welrobex.renrenpark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.adapter.SearchTipAdapter;
import com.welrobex.renrenpark.adapter.SearchTipCacheAdapter;
import com.welrobex.renrenpark.bean.SearchTipBean;
import com.welrobex.renrenpark.bean.SearchTipCacheBean;
import com.welrobex.renrenpark.tool.LogUtils;
import com.welrobex.renrenpark.tool.RrParkTools;
import com.welrobex.renrenpark.tool.SharePrefrancesUtil;
import com.welrobex.renrenpark.tool.StringSplitUtils;
import com.welrobex.renrenpark.tool.ToastUtils;
import com.welrobex.renrenpark.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:搜索车位界面
 */
public class SearchParkActivity extends BaseActivity implements View.OnClickListener, TextWatcher, PoiSearch.OnPoiSearchListener  {

	private RelativeLayout rl_back;
	private RelativeLayout rl_cache_layout;
	private EditText et_input_text;
	private TextView tv_search_btn;
	private TextView tv_clear_cache;
	private MyListView lv_search_result;
	private MyListView lv_cache_search_result;
	
	private String[] searchResults;
	private String cityCode;
	private List<SearchTipCacheBean> tipCacheList; 
	
	/**
	 * Set by searchButton only after a non-empty check; doSearchQuery reads it, so it must be set
	 * before that call.
	 */
	private String keyWord = "";// 要输入的poi搜索关键字
	private PoiSearch poiSearch;// POI搜索
	/**
	 * Holds the latest query; onPoiSearched compares each result's query against it to ignore
	 * results from earlier searches.
	 */
	private PoiSearch.Query query;// Poi查询条件类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_PAN pans the window instead of resizing it when the keyboard opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_search_park);
		Intent intent = getIntent();
		// getExtras() must be non-null, so the activity has to be started with extras carrying
		// "cityCode".
		cityCode = intent.getExtras().getString("cityCode");
		initID();
		//获取本地存储
		searchResult();
		
		// The cache panel starts visible and the result list hidden; onTextChanged swaps them on
		// the first edit.
		rl_cache_layout.setVisibility(View.VISIBLE);
		lv_search_result.setVisibility(View.GONE);
		//加载缓存列表
		SearchTipCacheAdapter atcAdapter = new SearchTipCacheAdapter(tipCacheList, SearchParkActivity.this);
		// The adapter wraps the tipCacheList that searchResult just built, so searchResult must
		// run before this.
		lv_cache_search_result.setAdapter(atcAdapter);
		atcAdapter.notifyDataSetChanged();
	}
	
	//搜索按键
	public void searchButton() {
		// An empty keyword shows a toast and sends no request.
		keyWord = RrParkTools.checkEditText(et_input_text);
		if (TextUtils.isEmpty(keyWord)) {
			ToastUtils.ShowToast(SearchParkActivity.this, "请输入搜索关键字");
			return;
		} else {
			doSearchQuery();
		}
	}
	
	//缓存存储记录
	private void searchResult(){
		// Recreated on each call, so a rebuild after clearing keeps no old entries.
		tipCacheList = new ArrayList<SearchTipCacheBean>();
		String oldnames = SharePrefrancesUtil.getSharePreString(
				this.getApplicationContext(), "search_result_name", "");
		// Each of the four keys stores one field for every saved entry; splitting gives parallel
		// arrays, so entry i is nameStrings[i], districtStrings[i], longs[i] and latis[i].
		String[] nameStrings = StringSplitUtils.getArrayString(oldnames);
		String olddistricts = SharePrefrancesUtil.getSharePreString(
				this.getApplicationContext(), "search_result_district", "");
		String[] districtStrings = StringSplitUtils.getArrayString(olddistricts);
		
		String oldLongs = SharePrefrancesUtil.getSharePreString(
				this.getApplicationContext(), "search_result_long", "");
		String[] longs = StringSplitUtils.getArrayString(oldLongs);
		
		String oldLatis = SharePrefrancesUtil.getSharePreString(
				this.getApplicationContext(), "search_result_lati", "");
		String[] latis = StringSplitUtils.getArrayString(oldLatis);
		
		// Stops at the shorter of the district and latitude arrays and runs not at all if either
		// coordinate array is empty; e.g. 3 districts and 2 latitudes give at most 2 entries.
		for(int i=0;i<districtStrings.length && i < latis.length && latis.length != 0 &&longs.length != 0;i++){
			// Entries with a blank latitude or longitude are skipped, so the list can be shorter
			// than the arrays; LatLonPoint takes latitude first.
			if(!TextUtils.isEmpty(latis[i])&&!TextUtils.isEmpty(longs[i])){
				LatLonPoint latn = new LatLonPoint(Double.parseDouble(latis[i]),Double.parseDouble(longs[i]));
				SearchTipCacheBean beam = new SearchTipCacheBean(nameStrings[i],districtStrings[i],latn);
				tipCacheList.add(beam);
			}
		}
	}
	
	/**
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery() {
		// The category argument is empty, and the page size of 10 caps the results to ten per
		// page.
		query = new PoiSearch.Query(keyWord, "", cityCode);
		query.setPageSize(10);
		// A new PoiSearch per call, with this activity as listener, so results arrive in
		// onPoiSearched.
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	private void initID() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		et_input_text = (EditText) findViewById(R.id.et_input_text);
		tv_search_btn = (TextView) findViewById(R.id.tv_search_btn);
		tv_clear_cache = (TextView) findViewById(R.id.tv_clear_cache);
		lv_search_result = (MyListView) findViewById(R.id.lv_search_result);
		lv_cache_search_result = (MyListView) findViewById(R.id.lv_cache_search_result);
		rl_cache_layout = (RelativeLayout) findViewById(R.id.rl_cache_layout);
		
		rl_back.setOnClickListener(this);
		tv_search_btn.setOnClickListener(this);
		tv_clear_cache.setOnClickListener(this);
		// Every keystroke calls onTextChanged and so sends a tips request.
		et_input_text.addTextChangedListener(this); // 添加文本输入框监听事件
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按键
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_search_btn:
			searchButton();
			break;
		// Writes empty strings to all four keys, then rebuilds tipCacheList from them, which
		// yields an empty list, and sets a new adapter so the cache list empties.
		case R.id.tv_clear_cache:
			SharePrefrancesUtil.saveSharePreString(getApplicationContext(), "search_result_name", "");
			SharePrefrancesUtil.saveSharePreString(getApplicationContext(), "search_result_district", "");
			SharePrefrancesUtil.saveSharePreString(getApplicationContext(), "search_result_long", "");
			SharePrefrancesUtil.saveSharePreString(getApplicationContext(), "search_result_lati", "");
			
			searchResult();
			//加载缓存列表
			SearchTipCacheAdapter atcAdapter = new SearchTipCacheAdapter(tipCacheList, SearchParkActivity.this);
			lv_cache_search_result.setAdapter(atcAdapter);
			atcAdapter.notifyDataSetChanged();
			break;
			
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		// Any change, including deleting back to empty, hides the cache panel; nothing in this
		// class shows it again.
		rl_cache_layout.setVisibility(View.GONE);
		lv_search_result.setVisibility(View.VISIBLE);
		String newText = s.toString().trim();

		//实例化输入提示类
		Inputtips inputTips = new Inputtips(SearchParkActivity.this,new Inputtips.InputtipsListener() {

					@Override
					public void onGetInputtips(List<Tip> tipList, int rCode) {
						// Only rCode 0 is handled; any other code leaves the list as it was.
						if (rCode == 0) {// 正确返回
							List<SearchTipBean> tipBeanLists = new ArrayList<SearchTipBean>();
							// Each Tip's name, district and point go into a SearchTipBean, the
							// same shape onPoiSearched builds from POI items.
							for (int i = 0; i < tipList.size(); i++) {
								SearchTipBean stBean = new SearchTipBean();
								stBean.setName(tipList.get(i).getName());
								stBean.setDistrict(tipList.get(i).getDistrict());
								stBean.setPoint(tipList.get(i).getPoint());
								tipBeanLists.add(stBean);
							}
							LogUtils.d("zhi-------"+tipBeanLists.size());
							//加载
							SearchTipAdapter atAdapter = new SearchTipAdapter(tipBeanLists, SearchParkActivity.this);
							lv_search_result.setAdapter(atAdapter);
							atAdapter.notifyDataSetChanged();
						}
					}
				});
		try {
			//请求输入提示接口
			inputTips.requestInputtips(newText, cityCode);
		} catch (AMapException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {}

	// 查询搜索结果结果
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// 0 is success; 27 and 32 get their own message strings, and any other code is appended to
		// a generic message.
		if (rCode == 0) {//搜索成功
			if (result != null && result.getQuery() != null) {
				// 是本次搜索的结果时，列出搜到的地点
				if (result.getQuery().equals(query)) {
					List<SearchTipBean> tipBeanLists = new ArrayList<SearchTipBean>();
					for (PoiItem item : result.getPois()) {
						SearchTipBean stBean = new SearchTipBean();
						stBean.setName(item.getTitle());
						stBean.setDistrict(item.getAdName());
						stBean.setPoint(item.getLatLonPoint());
						tipBeanLists.add(stBean);
					}
					// Replaces whatever adapter the tip listener set; typing again later replaces
					// these results with tips.
					lv_search_result.setAdapter(new SearchTipAdapter(tipBeanLists, SearchParkActivity.this));
				}
			} else {
				// Shown only when result or its query is null; an empty POI list just shows an
				// empty list.
				ToastUtils.ShowToast(SearchParkActivity.this, SearchParkActivity.this.getResources().getString(R.string.no_result));
			}
		} else if (rCode == 27) {
			ToastUtils.ShowToast(SearchParkActivity.this, SearchParkActivity.this.getResources().getString(R.string.error_network));
		} else if (rCode == 32) {
			ToastUtils.ShowToast(SearchParkActivity.this, SearchParkActivity.this.getResources().getString(R.string.error_key));
		} else {
			ToastUtils.ShowToast(SearchParkActivity.this, SearchParkActivity.this.getResources().getString(R.string.error_other) + rCode);
		}
	}
	
}
