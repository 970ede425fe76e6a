/*
 * Lists the cars bound to the user and, depending on the page extra, either returns a chosen plate
 * to the caller or opens the unbind screen for it. onCreate first fills carNumLists, carMaps and
 * carIdMaps from the JSON cached under user_car_number, so the list can show before any new
 * lookup. onResume then calls MyCarNumberFind, and handMessage rebuilds the same three collections
 * from each TAG_CARNUMBER_FIND reply and caches that reply. Both paths also store the car count
 * under user_bundcar_sum and switch between the empty layout and the list layout.
 */
package com.welrobex.renrenpark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.adapter.MyCarNumListAdapter;
import com.welrobex.renrenpark.bean.MyCarBundDetailB;
import com.welrobex.renrenpark.bean.MyCarBundObject;
import com.welrobex.renrenpark.tool.LogUtils;
import com.welrobex.renrenpark.tool.SharePrefrancesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCarActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout have_car_layout,no_car_layout;
	private ListView listview_list_car;
	/**
	 * Plate numbers in list order; the adapter and both item click listeners index into it by
	 * position.
	 */
	private List<String> carNumLists;
	/**
	 * Maps plate number to plate type. Keys are plate numbers, so a duplicate plate keeps only the
	 * last type here and the last id in carIdMaps.
	 */
	private Map<String,String> carMaps;
	private Map<String,Integer> carIdMaps;
	private MyCarNumListAdapter carNumAdapter;
	private RelativeLayout rl_back,rl_tv_add;
	private TextView tv_title_name,clickhere,comeandinter;
	private String shareToken;
	private String shareUserId;
	/**
	 * True when the caller asked to pick a car through the page extra; it decides the title and
	 * which item click listener is installed.
	 */
	private boolean flagPage=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycar);
		initId();
		
		shareToken = SharePrefrancesUtil.getSharePreString(this,"token",null);
		shareUserId = SharePrefrancesUtil.getSharePreString(this,"id",null);
		
		//获取从其它界面跳转过来传的值
		Intent intent = getIntent();
		if(intent!=null){
			boolean booleanExtra = intent.getBooleanExtra("page", false);
			LogUtils.d("-----flagPage----"+booleanExtra);
			flagPage=booleanExtra;
		}
		
		
		// Cached reply from an earlier lookup; when present it is drawn right away, before
		// onResume starts a new lookup.
		String shareCarNum = SharePrefrancesUtil.getSharePreString(this,"user_car_number",null);
		if(!TextUtils.isEmpty(shareCarNum)){
			// The cached path fills plate numbers, types and ids, as handMessage does.
			carNumLists = new ArrayList<String>();
			carMaps=new HashMap<String, String>();
			carIdMaps=new HashMap<String,Integer>();
			MyCarBundDetailB parseObject = JSON.parseObject(shareCarNum, MyCarBundDetailB.class);
			List<MyCarBundObject> mbLists = parseObject.getObject();
			// A reply with no cars shows the no-car layout, but the empty adapter is still set
			// below.
			if(mbLists.size()==0){
				no_car_layout.setVisibility(View.VISIBLE);
				have_car_layout.setVisibility(View.GONE);
			}else{
				no_car_layout.setVisibility(View.GONE);
				have_car_layout.setVisibility(View.VISIBLE);
			}
			
			String plate_num,plate_type;
			for(MyCarBundObject mbObject:mbLists){
				plate_num = mbObject.getPlate_num();
				plate_type = mbObject.getPlate_type();
				carNumLists.add(plate_num);
				carMaps.put(plate_num, plate_type);
				carIdMaps.put(plate_num, mbObject.getPlate_id());
			}
			// For example, a cached reply with two cars stores 2 here.
			SharePrefrancesUtil.saveSharePreInt(this,"user_bundcar_sum",carNumLists.size());
			carNumAdapter = new MyCarNumListAdapter(carNumLists,this);
			listview_list_car.setAdapter(carNumAdapter);
			carNumAdapter.notifyDataSetChanged();
		}else{
			no_car_layout.setVisibility(View.VISIBLE);
			have_car_layout.setVisibility(View.GONE);
		}
		
		// The listener is set only once, but it reads the carNumLists field at click time, so
		// after handMessage replaces the list the positions still match the current adapter.
		if(flagPage){
			tv_title_name.setText("选择车辆");
			listview_list_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String carNumStr = carNumLists.get(position);
					Intent intent = new Intent();
					intent.putExtra("carNumStr", carNumStr);
					// A plate missing from carIdMaps is sent as a null id.
					intent.putExtra("car_id", carIdMaps.get(carNumStr));
					// The caller receives result code 10011 with the carNumStr and car_id extras,
					// and finish closes the picker at once.
					setResult(10011, intent);
					finish();
				}
			});
		}else{
			tv_title_name.setText("我的车辆");
			listview_list_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String carNumStr = carNumLists.get(position);
					String carTypeStr = carMaps.get(carNumStr);
					Intent intent = new Intent(MyCarActivity.this,MyCarOrUnbundAty.class);
					intent.putExtra("carNumStr", carNumStr);
					intent.putExtra("carTypeStr", carTypeStr);
					startActivity(intent);
				}
			});
		}
		
	}
	private void initId() {
		listview_list_car = (ListView) findViewById(R.id.listview_list_car);
		have_car_layout = (LinearLayout) findViewById(R.id.have_car_layout);
		no_car_layout = (LinearLayout) findViewById(R.id.no_car_layout);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		clickhere = (TextView) findViewById(R.id.clickhere);
		comeandinter = (TextView) findViewById(R.id.comeandinter);
		rl_tv_add = (RelativeLayout) findViewById(R.id.rl_tv_add);
		
		rl_back.setOnClickListener(this);
		clickhere.setOnClickListener(this);
		comeandinter.setOnClickListener(this);
		rl_tv_add.setOnClickListener(this);
	}
	
	
	/**
	 * Runs after onCreate and again each time the user comes back, for example from AddCarActivity
	 * or the unbind screen, so the list can be reloaded.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MyCarNumberFind(shareToken,shareUserId);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
			
		case R.id.rl_tv_add:
			startActivity(new Intent(MyCarActivity.this,AddCarActivity.class));
			break;
			
		// clickhere and rl_tv_add both open AddCarActivity; comeandinter uses this listener too
		// but has no case, so it falls to default.
		case R.id.clickhere:
			startActivity(new Intent(MyCarActivity.this,AddCarActivity.class));
			break;

		default:
			break;
		}

	}
	
	@Override
	public void handMessage(Message msg) {
		super.handMessage(msg);
		String jsonStr;
		 switch (msg.what) {
		 
		 case TAG_CARNUMBER_FIND:
			    jsonStr = msg.getData().getString("TAG_CARNUMBER_FIND");
				LogUtils.d("carNumber===" + jsonStr);
				if(!TextUtils.isEmpty(jsonStr)){
					// Only a non-empty reply overwrites the cache, so an empty reply leaves the
					// earlier cached list for the next onCreate.
					SharePrefrancesUtil.saveSharePreString(this,"user_car_number",jsonStr);
				}
				MyCarBundDetailB parseObject = JSON.parseObject(jsonStr, MyCarBundDetailB.class);
				List<MyCarBundObject> mbLists = parseObject.getObject();
				if(mbLists.size()==0){
					no_car_layout.setVisibility(View.VISIBLE);
					have_car_layout.setVisibility(View.GONE);
				}else{
					no_car_layout.setVisibility(View.GONE);
					have_car_layout.setVisibility(View.VISIBLE);
				}
				// New collections are created rather than cleared, so the old adapter keeps its
				// own list until it is replaced below.
				carNumLists = new ArrayList<String>();
				carMaps=new HashMap<String, String>();
				carIdMaps=new HashMap<String,Integer>();
				
				String plate_num,plate_type;
				int plate_id;
				for(MyCarBundObject mbObject:mbLists){
					plate_num = mbObject.getPlate_num();
					plate_type = mbObject.getPlate_type();
					plate_id = mbObject.getPlate_id();
					carNumLists.add(plate_num);
					carMaps.put(plate_num, plate_type);
					carIdMaps.put(plate_num, plate_id);
				}
				SharePrefrancesUtil.saveSharePreInt(this,"user_bundcar_sum",carNumLists.size());
				// A new adapter is built for each reply and set on the ListView in place of the
				// earlier one.
				carNumAdapter = new MyCarNumListAdapter(carNumLists,this);
				listview_list_car.setAdapter(carNumAdapter);
				carNumAdapter.notifyDataSetChanged();
			break;
		 }
	}
}
