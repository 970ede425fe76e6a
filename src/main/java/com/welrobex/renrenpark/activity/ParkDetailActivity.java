/*
 * Shows one parking lot's details and its bookable products, and sends the user on to ordering or
 * navigation. onCreate reads the lot id and coordinates from the launching Intent. It starts an
 * asynchronous reverse geocode, whose reply fills the address label in onRegeocodeSearched. For a
 * nonzero id it also queries the lot details behind a progress dialog. handMessage turns that
 * reply into label texts and a product list, and stores the products for the item-click handler. A
 * product tap opens ProductDetailActivity when the user is logged in and LoginActivity otherwise,
 * while the navigate label opens SimpleNaviRouteActivity.
 */
package com.welrobex.renrenpark.activity;

import android.app.ProgressDialog;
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

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.adapter.ProductListAdapter;
import com.welrobex.renrenpark.bean.AroundAllParkObject;
import com.welrobex.renrenpark.bean.OneParkDetailBean;
import com.welrobex.renrenpark.bean.ProductDetailBean;
import com.welrobex.renrenpark.constant.Constant.ResultCode;
import com.welrobex.renrenpark.tool.JSONTools;
import com.welrobex.renrenpark.tool.LogUtils;
import com.welrobex.renrenpark.tool.SharePrefrancesUtil;

import java.util.List;

/**
 * Shows one parking lot. Details come from FindParkInfoForId and arrive in handMessage as what
 * TAG_FIND_PARK_INFO_FORID. The address comes from reverse-geocoding the lat/lon passed in the Intent.
 */
public class ParkDetailActivity extends BaseActivity implements View.OnClickListener,
		GeocodeSearch.OnGeocodeSearchListener{

	private RelativeLayout rl_back;
	private TextView tv_to_here;
	/**
	 * These are label defaults. The views are written only in the success branch of handMessage,
	 * which replaces these values first. parking_name is then stored without the "车场：" prefix, and
	 * the view adds it.
	 */
	private String parking_name="车场：无";
	private String parking_type_name="类型：无";
	private int empty_carnum=0;
	private String empty_carnumStr="剩余车位0个";
	private int temp_carnum=0;
	private String temp_carnumStr="，总车位0个";
	private TextView tv_park_name;
	private TextView tv_park_type;
	private TextView tv_shengyu_chewei;
	private TextView tv_total_chewei;
	private TextView tv_start_end_time;
	private TextView tv_parkname_address;
	private TextView tv_no_money;
	private TextView tv_one_day_money;
	private TextView tv_dayfirst_nei_money;
	private TextView tv_dayfirst_hou_money;
	private TextView tv_nightfirst_nei_money;
	private TextView tv_nightfirst_hou_money;
	private TextView bg_line;
	private RelativeLayout rl_down_page_img;
	private LinearLayout ll_product_list;
	
	/**
	 * The four price fields stay null until a reply comes, and handMessage shows 0.00 for any
	 * price that is null or empty.
	 */
	private String no_money="0分钟内免费";
	private String day_total="单日上限0元";
	private String day_frist_price;
	private String day_back_price;
	private String night_frist_price;
	private String night_back_price;
	private String openTime="开放时间：00:00:00～00:00:00";
	/**
	 * Both are read from shared preferences in onCreate, with empty strings when absent, and are
	 * sent with the detail query.
	 */
	private String token;
	private String userId;
	
	private int parking_key_id;//JSON参数
	private ListView listView_product;
	private ProgressDialog progressDialog;
	
	private String lat;//Intent传来的lat
	private String lon;//Intent传来的lon
	private GeocodeSearch geocoderSearch;//根据经纬度查询车场地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_park_detail);
		initId();
		token = SharePrefrancesUtil.getSharePreString(this, "token","");
		userId = SharePrefrancesUtil.getSharePreString(this, "id","");
		Bundle extras=getIntent().getExtras();
		if(!extras.equals("")){
			// getBoolean yields false when "from" is missing, so such Intents take the map branch.
			// The two branches use different extra keys: "Parking_key_id" with latitude/longitude,
			// or "parking_key_id" with latitudeMaker/longitudeMaker.
			boolean fromCheWei=extras.getBoolean("from");
			if(fromCheWei){
				parking_key_id=extras.getInt("Parking_key_id");
				lon=extras.getString("longitude");
				lat=extras.getString("latitude");
				//点击附近车场进入车场详情页，停车的参数
				LogUtils.d("----parking_key_id:from CheWei----" + parking_key_id);
			}else{
				parking_key_id=extras.getInt("parking_key_id");
				lat = extras.getString("latitudeMaker");
				lon = extras.getString("longitudeMaker");
				//点击地图詹跳入车场详情页，停车的参数
				LogUtils.d("----parking_key_id:from Map----" + parking_key_id);
			}
		}
		
		//根据经纬度，查询地址
		LatLonPoint latLonPoint=new LatLonPoint(Double.valueOf(lat),Double.valueOf(lon));
		// Both coordinate strings go through Double.valueOf, so they must be numeric. The listener
		// is registered before the query starts, so the asynchronous reply reaches
		// onRegeocodeSearched.
		geocoderSearch=new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		// 200 is the search radius around the point, and "autonavi" marks the point as AMap
		// coordinates.
		RegeocodeQuery query=new RegeocodeQuery(latLonPoint, 200,"autonavi");
		geocoderSearch.getFromLocationAsyn(query);
		
		
		// An id of 0 means no id arrived, so no dialog is created and no detail query runs. The
		// labels then keep their layout text, and only the address can change.
		if(parking_key_id!=0){
			progressDialog=new ProgressDialog(this);
			progressDialog.setMessage("正在查询停车场详情...");
			// Cancelable so the user can leave the dialog if no reply comes. Case TAG_FIND_PARK_INFO_FORID dismisses
			// it, so that message should only follow the query started here.
			progressDialog.setCancelable(true);
			progressDialog.show();
			FindParkInfoForId(token, userId, parking_key_id);
		}
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Items can only be clicked after a successful reply with at least one product, because
		// only then does the list get an adapter.
		listView_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				//停车详情页点击产品进入下单
				//判断用户是否登陆
				if (SharePrefrancesUtil.IsLogined(ParkDetailActivity.this)) {
					// position indexes products directly, since the adapter was built from this
					// same list. parking_name here is the possibly truncated name set in
					// handMessage.
					ProductDetailBean productDetailBean=products.get(position);
					Intent intent=new Intent(ParkDetailActivity.this, ProductDetailActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("Parking_name", parking_name);//车场名
					bundle.putInt("parking_key_id", parking_key_id);
					bundle.putInt("Product_id", productDetailBean.getProduct_id());
					bundle.putString("Product_name", productDetailBean.getProduct_name());
					bundle.putString("Price", productDetailBean.getPrice());
					bundle.putString("Starttime", productDetailBean.getStarttime());
					bundle.putString("Endtime", productDetailBean.getEndtime());
					bundle.putString("Description", productDetailBean.getDescription());
					bundle.putInt("Count", productDetailBean.getCount());
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_out);
				}else{
					//如果用户未登录  先登录
					Intent intentAccountLogin=new Intent(ParkDetailActivity.this, LoginActivity.class);
					startActivity(intentAccountLogin);
					overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_out);
				}
			}
		});
	}
	
	/**
	 * Binds the views and makes this activity the click listener for the navigate label. It must
	 * run after setContentView so the ids resolve.
	 */
	private void initId() {
		rl_back=(RelativeLayout)findViewById(R.id.rl_back);
		
		tv_park_name=(TextView)findViewById(R.id.tv_park_name);//车场名
		tv_park_type=(TextView)findViewById(R.id.tv_park_type);//车场类型
		
		tv_shengyu_chewei=(TextView)findViewById(R.id.tv_shengyu_chewei);//剩余车位
		tv_total_chewei=(TextView)findViewById(R.id.tv_total_chewei);//总车位
		tv_start_end_time=(TextView)findViewById(R.id.tv_start_end_time);//营业时间
		tv_parkname_address=(TextView)findViewById(R.id.tv_parkname_address);//车场地址
		
		tv_to_here=(TextView)findViewById(R.id.tv_to_here);//到这去
		tv_no_money=(TextView)findViewById(R.id.tv_no_money);//免费时长
		tv_one_day_money=(TextView)findViewById(R.id.tv_one_day_money);//单日上限
		
		tv_dayfirst_nei_money=(TextView)findViewById(R.id.tv_dayfirst_nei_money);//日常收费内
		tv_dayfirst_hou_money=(TextView)findViewById(R.id.tv_dayfirst_hou_money);//日常收费后
		tv_nightfirst_nei_money=(TextView)findViewById(R.id.tv_nightfirst_nei_money);//夜间收费内
		tv_nightfirst_hou_money=(TextView)findViewById(R.id.tv_nightfirst_hou_money);//夜间收费后
		
		listView_product=(ListView)findViewById(R.id.listView_product);//产品列表
		listView_product.setDividerHeight(0);
		listView_product.setVerticalScrollBarEnabled(false);
		
		bg_line=(TextView)findViewById(R.id.bg_line);
		rl_down_page_img=(RelativeLayout)findViewById(R.id.rl_down_page_img);
		ll_product_list=(LinearLayout)findViewById(R.id.ll_product_list);
		
		tv_to_here.setOnClickListener(this);
	}

	/**
	 * Holds the products of the last successful reply. The item-click listener reads it by
	 * position.
	 */
	private List<ProductDetailBean> products;
	
	/**
	 * Every message passes through here after the base class handles it. Only
	 * TAG_FIND_PARK_INFO_FORID is acted on, and any other what value falls through the switch.
	 */
	@Override
	public void handMessage(Message msg) {
		super.handMessage(msg);
		LogUtils.d("---------走了 json 返回---------");
		switch(msg.what){
		// 车场详情查询结果
		case TAG_FIND_PARK_INFO_FORID:

			// The dialog is dismissed before parsing, so it closes even when the reply is empty or
			// not a success.
			progressDialog.dismiss();
			String park_info_forid=msg.getData().getString("TAG_FIND_PARK_INFO_FORID");
			LogUtils.d("park_info_forid==="+park_info_forid);
			// An empty reply, or a result_code other than SUCCESS, leaves every label as it was.
			if(!TextUtils.isEmpty(park_info_forid)){
				String result_code =JSONTools.getMsg("result_code",park_info_forid);//获取结果编号
				int code = Integer.parseInt(result_code);
				if(code==ResultCode.SUCCESS){
					OneParkDetailBean oneParkDetailBean=JSONTools.parseObject(park_info_forid, OneParkDetailBean.class);
					AroundAllParkObject object=oneParkDetailBean.getObject();
					
					parking_name=object.getParking_name();//车场名
					// For example, a 20-character name keeps its first 16 characters plus "...",
					// 19 in all. Names of 16 characters or fewer are kept whole.
					if(parking_name.length()>16){
						parking_name=parking_name.substring(0, 16)+"...";
					}
					parking_type_name=object.getParking_type_name();//车场类型
					empty_carnum=object.getEmpty_carnum();//空车位数量
					empty_carnumStr="剩余车位"+empty_carnum+"个";
					
					temp_carnum=object.getTemp_carnum();//总车位数目
					temp_carnumStr="，总车位"+temp_carnum+"个";
					
					String business_hours=object.getBusiness_hours();//开放时间
					String terminal_time=object.getTerminal_time();//终止时间
					LogUtils.d("---------"+business_hours+";;"+terminal_time);
					// For example, business_hours 08:00 and terminal_time 22:00 give
					// "开放时间：08:00~22:00".
					openTime="开放时间："+business_hours+"~"+terminal_time;//开放时间
					
					no_money=object.getDay_free();//免费分钟数
					day_total=object.getDay_total();//单日上限
					day_frist_price=object.getDay_frist_price();
					LogUtils.d("+++++++++day_frist_price:++++++++"+day_frist_price);
					day_back_price=object.getDay_back_price();
					LogUtils.d("+++++++++day_back_price:++++++++"+day_back_price);
					night_frist_price=object.getNight_frist_price();
					LogUtils.d("+++++++++night_frist_price:++++++++"+night_frist_price);
					night_back_price=object.getNight_back_price();
					LogUtils.d("+++++++++night_back_price:++++++++"+night_back_price);
					
					tv_park_name.setText("车场："+parking_name);
					tv_park_type.setText("类型："+parking_type_name);
					tv_shengyu_chewei.setText(empty_carnumStr);
					tv_total_chewei.setText(temp_carnumStr);
					tv_start_end_time.setText(openTime);
					
					// day_free and day_total are shown as given, with no fallback. For example,
					// "15" becomes "15分钟内免费".
					tv_no_money.setText(no_money+"分钟内免费");
					tv_one_day_money.setText("单日上限"+day_total+"元");
					
					// Each of the four prices gets the same fallback. Null or empty shows 0.00 per
					// 15 minutes; otherwise the value is shown, so "2.5" gives "2.5元／15分钟".
					if(day_frist_price!=null&&!day_frist_price.equals("")){
						tv_dayfirst_nei_money.setText(day_frist_price+"元／15分钟");
					}else{
						tv_dayfirst_nei_money.setText("0.00元／15分钟");
					}
					if(day_back_price!=null&&!day_back_price.equals("")){
						tv_dayfirst_hou_money.setText(day_back_price+"元／15分钟");
					}else{
						tv_dayfirst_hou_money.setText("0.00元／15分钟");
					}
					if(night_frist_price!=null&&!night_frist_price.equals("")){
						tv_nightfirst_nei_money.setText(night_frist_price+"元／15分钟");
					}else{
						tv_nightfirst_nei_money.setText("0.00元／15分钟");
					}
					if(night_back_price!=null&&!night_back_price.equals("")){
						tv_nightfirst_hou_money.setText(night_back_price+"元／15分钟");
					}else{
						tv_nightfirst_hou_money.setText("0.00元／15分钟");
					}
					
					products=object.getProducts();
					LogUtils.d("-----产品大小：------"+(products==null?0:products.size()));
					// A null list hides the divider, the arrow and the list block. A non-empty
					// list shows them and gets an adapter. An empty non-null list changes no
					// visibility, so the layout defaults stay.
					if(products!=null&&!products.equals("")){
						LogUtils.d("----------走了product----------------");
						if(products.size()>0){
							bg_line.setVisibility(View.VISIBLE);
							rl_down_page_img.setVisibility(View.VISIBLE);
							ll_product_list.setVisibility(View.VISIBLE);
							ProductListAdapter productListAdapter=new ProductListAdapter(products, this);
							listView_product.setAdapter(productListAdapter);
						}
					}else{
						LogUtils.d("----------没走product----------------");
						bg_line.setVisibility(View.GONE);
						rl_down_page_img.setVisibility(View.GONE);
						ll_product_list.setVisibility(View.GONE);
					}
				}
			}
			break;
		}
	}

	/**
	 * Only the navigate label is registered with this listener; the back row has its own listener.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tv_to_here:
				// The park coordinates are passed as the Intent's original strings. The device
				// location is read from preferences and parsed to Double.
				Intent intent=new Intent(getApplicationContext(), SimpleNaviRouteActivity.class);
				intent.putExtra("latPark", lat);
				intent.putExtra("longPark", lon);
				// With no stored location yet, 0 is sent, as the route screen reads a missing one.
				intent.putExtra("locationLat", Double.valueOf(SharePrefrancesUtil.getSharePreString(getApplicationContext(), "location_hotspot_Lat", "0")));
				intent.putExtra("locationLong", Double.valueOf(SharePrefrancesUtil.getSharePreString(getApplicationContext(), "location_hotspot_lon", "0")));
				startActivity(intent);
			break;
		}
	}

	//根据geocoderSearch---根据地址查询经纬度
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
		
	}

	//根据geocoderSearch---根据经纬度查询点位的具体地址
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// The label is updated only when rCode is 0 and the result carries a formatted address.
		// Any other outcome leaves the layout text.
		if (rCode==0) {
			if(result!=null&&result.getRegeocodeAddress()!=null
					&&result.getRegeocodeAddress().getFormatAddress() != null){
				tv_parkname_address.setText(result.getRegeocodeAddress().getFormatAddress()+"");
			}
		}
	}
}
