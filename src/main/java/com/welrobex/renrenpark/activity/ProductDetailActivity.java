/*
 * Shows one parking product's details and collects a booking: car plate, start date and length for
 * a daily card (count 1) or a monthly card (count 30). onCreate fills the labels from the
 * launching intent and the cached plate list, then asks for the product's calendar data, which
 * handMessage stores in parseObject. The plate and calendar screens report back through
 * onActivityResult, which updates the plate, start and end fields. Tapping submit sends a
 * pre-check; on success, handMessage passes the selected values to ProductOrderDetailsAty.
 */
package com.welrobex.renrenpark.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.bean.FindCalendarBean;
import com.welrobex.renrenpark.bean.MyCarBundDetailB;
import com.welrobex.renrenpark.bean.MyCarBundObject;
import com.welrobex.renrenpark.constant.Constant.ResultCode;
import com.welrobex.renrenpark.tool.JSONTools;
import com.welrobex.renrenpark.tool.LogUtils;
import com.welrobex.renrenpark.tool.RrParkTools;
import com.welrobex.renrenpark.tool.SharePrefrancesUtil;
import com.welrobex.renrenpark.tool.ToastUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * 产品详情 填写订单
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_park_name;// 车场名称
	private TextView tv_product_name;// 产品名称
	private TextView tv_shengyu_chewei;// 剩余车位

	private TextView tv_product_oldPrice;// 原价
	private TextView tv_product_nowPrice;// 现价
	private TextView tv_product_time;// 产品时间
	private TextView tv_product_describe;// 产品描述
	private ImageView iv_type_select;// 列表
	private RelativeLayout rl_back;// 返回
	private RelativeLayout rl_select_park_num;// 预订车牌
	private RelativeLayout rl_select_calendar, rl_select_weektime, rl_select_day;
	private TextView tv_select_car, tv_stop_time, tv_select_starttime, et_select_day_show;
	private TextView tv_commit_order;// 提交订单

	/** 车场名称 */
	private String parking_nameStr = "";
	/** 产品名称 */
	private String product_nameStr = "";
	/** 现价 */
	private String priceStr = "0.0";
	/** 原价 */
	private String priceoldStr = "0.0";
	/** 时间 */
	private String time = "";
	/** 描述 */
	private String descriptionStr = "";

	private String token;// 登陆token
	private String userid;// 登陆UUid

	/**
	 * Values offered by the day-count popup; each is one digit, which the code that reads the day
	 * field later relies on.
	 */
	private String[] dayLists = { "1", "2", "3", "4", "5", "6", "7" }; // 填充一天的list
	private PopupWindow pw;// 选择时间

	private ProgressDialog progressDialog; // 提交订单dialog
	private String carNum;// 车牌号
	private int car_id;// 车牌id

	private int Product_id;// 产品ID
	private int parking_key_id; // 车场名称Key
	/**
	 * Null until a TAG_REPERTORY_TOTAL reply with a success code is parsed; it is forwarded as-is
	 * to the calendar screen.
	 */
	private FindCalendarBean parseObject; // 产品详情
	/**
	 * Start date as shown in the start field; the end date is always recomputed from it.
	 */
	private String selectorDate; // 得到开始时间
	/**
	 * Card length from the intent's "Count" extra; only 1 (daily) and 30 (monthly) change the
	 * layout or allow submitting.
	 */
	private int cardDays; // 判断产品是周卡，月卡，日卡
	private int dayCount; // 得到天数
	/**
	 * Dates built from the start and stop fields on submit and sent with the pre-check.
	 */
	private String[] target_dates;// 周卡月卡时候中间的时间段
	/**
	 * Displayed original price, derived as the current price times 1.25 and rounded to two
	 * decimals.
	 */
	private BigDecimal biDecimal_old;//原价中转对象

	/**
	 * Set to this in onCreate, so it refers to the most recently created instance of this screen.
	 */
	public static ProductDetailActivity productDetailInstance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_product_detail);
		productDetailInstance = this;

		// 得到登陆的token
		token = SharePrefrancesUtil.getSharePreString(this, "token", "");
		// 得到登陆的id
		userid = SharePrefrancesUtil.getSharePreString(this, "id", "");

		// Views must be bound before the defaults below write into them.
		initId();

		// Default booking is one day starting from the current date, so the end field is valid
		// before the user picks anything.
		dayCount = 1;
		et_select_day_show.setText(dayCount + "天");
		selectorDate = RrParkTools.swapDateToStrTypeDate();
		tv_select_starttime.setText(selectorDate);

		String calculateEndDate = RrParkTools.calculateEndDate(selectorDate, dayCount);
		tv_stop_time.setText(calculateEndDate);

		// 得到缓存的数据，车牌号
		String shareCarNum = SharePrefrancesUtil.getSharePreString(this, "user_car_number", null);
		// Uses the first plate of the cached list as the default car; if nothing is cached or the
		// list is empty, car_id stays 0 and carNum stays null.
		if (!TextUtils.isEmpty(shareCarNum)) {

			MyCarBundDetailB parseObject = JSON.parseObject(shareCarNum, MyCarBundDetailB.class);
			List<MyCarBundObject> mbLists = parseObject.getObject();
			if (mbLists.size() > 0) {

				MyCarBundObject myCarBundObject = mbLists.get(0);

				car_id = myCarBundObject.getPlate_id();
				LogUtils.d("------json_car_id------" + car_id);

				carNum = myCarBundObject.getPlate_num();
				LogUtils.d("------json_carNum------" + carNum);

				tv_select_car.setText(carNum);
			}
		}

		// 得到产品列表传过来的数据
		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			parking_key_id = extras.getInt("parking_key_id");
			Product_id = extras.getInt("Product_id");

			parking_nameStr = extras.getString("Parking_name");

			// Names longer than 13 characters are cut to the first 13 plus "...", so a
			// 20-character name is shown as 16 characters.
			if (parking_nameStr.length() > 13) {
				parking_nameStr = (parking_nameStr.substring(0, 13)) + "...";
			}

			product_nameStr = extras.getString("Product_name");

			priceStr = extras.getString("Price");// 得到后台的现价，算出原价
			// Original price is derived from the current one: "10" gives 10 × 1.25 = 12.5, then
			// setScale(2, HALF_UP) gives 12.50. A non-numeric or missing "Price" makes parseDouble
			// throw.
			double parseDouble = Double.parseDouble(priceStr);
			Double oldPrice =  parseDouble*1.25;
			LogUtils.d("-------a=---------"+ oldPrice);
			
			biDecimal_old = new BigDecimal(String.valueOf(oldPrice)).setScale(2, BigDecimal.ROUND_HALF_UP);// 保留2位小数（四舍五入）
			LogUtils.d("-------biDecimal=---------"+ biDecimal_old);

			String starttimeStr = extras.getString("Starttime");
			String endtimeStr = extras.getString("Endtime");

			// Keeps only hours and minutes: "08:00:00" becomes "08:00". Each time string needs at
			// least one colon, otherwise indexing element 1 throws.
			String[] startSplit = starttimeStr.split(":");
			String startSub = startSplit[0] + ":" + startSplit[1];
			String[] endSplit = endtimeStr.split(":");
			String endSub = endSplit[0] + ":" + endSplit[1];

			time = startSub + "~次日" + endSub;

			descriptionStr = extras.getString("Description");
			cardDays = extras.getInt("Count");
			LogUtils.d("-------count=---------" + cardDays);
		}

		// Only the daily card gets a clickable day selector; the monthly card fixes the length at
		// one month and recomputes the end date by month instead of by day.
		if (cardDays == 1) {
			rl_select_day.setOnClickListener(this);
			tv_product_nowPrice.setText("现价：" + priceStr + "元");
		} else if (cardDays == 30) {
			tv_product_nowPrice.setText("现价：" + priceStr + "元");
			et_select_day_show.setText("1月");
			
			String calculateEndMonth = RrParkTools.calculateEndMonth(selectorDate, 1);
			tv_stop_time.setText(calculateEndMonth);
		}

		tv_park_name.setText("车场名称：" + parking_nameStr);
		tv_product_name.setText("" + product_nameStr);
		// If the intent had no extras, biDecimal_old is still null and the label reads "null".
		tv_product_oldPrice.setText("原价：" + biDecimal_old+"元");
		tv_product_time.setText("时间段：" + time);
		tv_product_describe.setText("产品描述：" + descriptionStr);
		
		
		// 得到系统当前的时间
		String dateCurrent = RrParkTools.swapDateToStrType();
		// 转换后的日期
		String dateYear = RrParkTools.swapForStrYear(dateCurrent);
		// 转换后的时间 日期 + 00:00:00
		String date = dateYear + " " + "00:00:00";
		
		// Requests product and free-space data for today at midnight; handMessage reads the reply
		// under TAG_REPERTORY_TOTAL.
		RepertoryTotal(token, userid, Product_id, date, parking_key_id);// 车位详情、剩余车位
		
	}

	/**
	 * Binds the views and registers the back, submit, plate and calendar click handlers; the day
	 * selector is registered separately in onCreate because it depends on the card type.
	 */
	private void initId() {
		tv_park_name = (TextView) findViewById(R.id.tv_park_name);
		tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		tv_shengyu_chewei = (TextView) findViewById(R.id.tv_shengyu_chewei);

		tv_product_oldPrice = (TextView) findViewById(R.id.tv_product_oldPrice);
		tv_product_nowPrice = (TextView) findViewById(R.id.tv_product_nowPrice);
		tv_product_time = (TextView) findViewById(R.id.tv_product_time);
		tv_product_describe = (TextView) findViewById(R.id.tv_product_describe);
		iv_type_select = (ImageView) findViewById(R.id.iv_type_select);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);

		rl_select_park_num = (RelativeLayout) findViewById(R.id.rl_select_park_num);
		rl_select_calendar = (RelativeLayout) findViewById(R.id.rl_select_calendar);

		rl_select_weektime = (RelativeLayout) findViewById(R.id.rl_select_weektime);
		rl_select_day = (RelativeLayout) findViewById(R.id.rl_select_day);

		tv_select_car = (TextView) findViewById(R.id.tv_select_car); // 选择车牌号

		tv_stop_time = (TextView) findViewById(R.id.tv_stop_time);
		tv_select_starttime = (TextView) findViewById(R.id.tv_select_starttime); // 选择开始时间
		et_select_day_show = (TextView) findViewById(R.id.et_select_day_show); // 天数
		tv_commit_order = (TextView) findViewById(R.id.tv_commit_order); // 提交订单

		rl_back.setOnClickListener(this);
		tv_commit_order.setOnClickListener(this);

		rl_select_park_num.setOnClickListener(this);
		rl_select_calendar.setOnClickListener(this);
	}

	/** 初始化 ListView */
	private ListView initListView() {
		// Builds the day-count list shown inside the popup from dayLists.
		ListView mListView = new ListView(this);
		mListView.setDividerHeight(2);
		mListView.setBackgroundColor(getResources().getColor(R.color.white));
		mListView.setPadding(0, 0, 0, 0);
		mListView.setVerticalScrollBarEnabled(false);

		// 填充适配器
		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, dayLists);
		mListView.setAdapter(mAdapter);

		return mListView;
	}

	@Override
	public void onClick(View v) {
		// Request codes 10087 (plate) and 10088 (calendar) must match the checks in
		// onActivityResult.
		switch (v.getId()) {
		case R.id.rl_back:// 返回
			finish();
			break;
		case R.id.rl_select_park_num:// 选择车牌
			Intent intent = new Intent(this, MyCarActivity.class);
			// "page" set to true is passed to the plate screen, whose reply is expected with
			// result code 10011.
			intent.putExtra("page", true);
			startActivityForResult(intent, 10087);
			overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_out);
			break;
		case R.id.rl_select_calendar:// 选择开始时间
			Intent intent2 = new Intent(this, CalendarSelectActivity.class);
			Bundle bundleCalendar = new Bundle();// 产品详情标示符
			bundleCalendar.putInt("Product_id", Product_id); // 将产品ID传递
			bundleCalendar.putInt("parking_key_id", parking_key_id); // 将车场ID传递
			// parseObject stays null until message TAG_REPERTORY_TOTAL arrives with result code 2000. Until then
			// the calendar screen receives null.
			bundleCalendar.putSerializable("parseObject", parseObject);
			intent2.putExtras(bundleCalendar);
			startActivityForResult(intent2, 10088);
			overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_out);
			break;
		case R.id.rl_select_day: // 选择停车天数（天卡）
			ListView mListView = initListView();
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String dayNumber = dayLists[position];
					et_select_day_show.setText(dayNumber + "天");
					// 1天。2天，3天
					String substring = ((String) et_select_day_show.getText()).substring(0, 1);
					dayCount = Integer.parseInt(substring);

					// The end date is recomputed from the current start date whenever the day
					// count changes.
					String calculateEndDate = RrParkTools.calculateEndDate(selectorDate, dayCount);
					tv_stop_time.setText(calculateEndDate);

					pw.dismiss();
				}
			});

			// Popup is as wide as the day field and 100 dp tall; a background drawable is set so
			// outside touches dismiss it along with the focusable and outside-touchable flags.
			pw = new PopupWindow(mListView, et_select_day_show.getWidth(), RrParkTools.dip2px(this, 100.0F));
			pw.setFocusable(true);
			pw.setOutsideTouchable(true);
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.showAsDropDown(et_select_day_show, 0, -5);
			break;
		case R.id.tv_commit_order:// 提交订单
			// A card count other than 1 or 30 makes submit do nothing.
			if (cardDays == 1) {
				// 次数+车牌id+车场id
				target_dates = RrParkTools.BetweenDateArry(tv_select_starttime.getText().toString(),
						tv_stop_time.getText().toString());
				LogUtils.d("========target_dates:day=======" + target_dates.length);

				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("正在提交订单...");
				// The dialog is created before the pre-check call and is dismissed when message
				// TAG_BEFORE_QUERY_PARKCARD_ORDER arrives.
				progressDialog.setCancelable(true);
				progressDialog.show();

				BeforeCheckParkCardOrder(token, userid, Product_id, parking_key_id, car_id, target_dates);
			} else if (cardDays == 30) {
				// Monthly card passes the start date as both ends of the range, unlike the daily
				// case, which spans start to stop.
				target_dates = RrParkTools.BetweenDateArry(tv_select_starttime.getText().toString(),
						tv_select_starttime.getText().toString());
				LogUtils.d("========target_dates:month=======" + target_dates.length);

				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("正在提交订单...");
				progressDialog.setCancelable(true);
				progressDialog.show();

				BeforeCheckParkCardOrder(token, userid, Product_id, parking_key_id, car_id, target_dates);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the expected pairs of request and result code are handled; any other reply, such as
		// a cancelled picker, leaves the fields unchanged.
		if (requestCode == 10087 && resultCode == 10011) {

			// 车牌号返回
			Bundle extras = data.getExtras();
			carNum = extras.getString("carNumStr");
			car_id = extras.getInt("car_id");
			tv_select_car.setText(carNum);

		} else if (requestCode == 10088 && resultCode == 10012) {

			// 日历控件返回
			Bundle extras = data.getExtras();
			selectorDate = extras.getString("selectorDate");

			// The picked date is passed through calculateEndDate with zero days added before being
			// shown and stored.
			selectorDate = RrParkTools.calculateEndDate(selectorDate, 0);
			tv_select_starttime.setText(selectorDate);

			// After a new start date, the end is recomputed with the current length: the day count
			// from the field for daily cards, one month for monthly cards.
			if (cardDays == 1) {

				// 结束时间
				// 1天。2天，3天
				String textStr = (String) et_select_day_show.getText();
				String substring1 = textStr.substring(0, 1);
				dayCount = Integer.parseInt(substring1);

				String calculateEndDate = RrParkTools.calculateEndDate(selectorDate, dayCount);
				tv_stop_time.setText(calculateEndDate);
			} else if (cardDays == 30) {

				et_select_day_show.setText("1月");

				String calculateEndMonth = RrParkTools.calculateEndMonth(selectorDate, 1);
				tv_stop_time.setText(calculateEndMonth);
			}

		}
	}

	@Override
	public void handMessage(Message msg) {
		super.handMessage(msg);
		switch (msg.what) {
		case TAG_REPERTORY_TOTAL:// 产品详情
			// Only a success code stores the product data; an empty reply or any other code leaves
			// parseObject as it was.
			String repertory_total = msg.getData().getString("TAG_REPERTORY_TOTAL");
			LogUtils.d("repertory_total===" + repertory_total);
			if (!TextUtils.isEmpty(repertory_total)) {
				String result_code = JSONTools.getMsg("result_code", repertory_total);
				// A missing or non-numeric result_code makes parseInt throw.
				int result_codeInt = Integer.parseInt(result_code);
				if (result_codeInt == ResultCode.SUCCESS) {

					parseObject = JSONTools.parseObject(repertory_total, FindCalendarBean.class);

				}
			}
			break;
		case TAG_BEFORE_QUERY_PARKCARD_ORDER:// 周卡月卡订单前置查询(提交订单修改)

			// Dismissed before parsing, so the dialog closes whatever the reply holds.
			progressDialog.dismiss();
			String before_check = msg.getData().getString("TAG_BEFORE_QUERY_PARKCARD_ORDER");
			LogUtils.d("before_check===" + before_check);
			if (!TextUtils.isEmpty(before_check)) {
				String result_code = JSONTools.getMsg("result_code", before_check);
				int result_codeInt = Integer.parseInt(result_code);
				// On success, the order screen receives the car, product, parking and date fields,
				// plus time_long: dayCount for daily cards, 1 for monthly cards.
				if (result_codeInt == ResultCode.SUCCESS) {

					Intent intentOrder = new Intent(this, ProductOrderDetailsAty.class);

					Bundle bundle = new Bundle();
					bundle.putInt("car_id", car_id);
					bundle.putInt("countStr", cardDays);
					bundle.putInt("Product_id", Product_id); // 产品ID传递
					bundle.putInt("parking_key_id", parking_key_id); // 车场ID传递
					bundle.putString("parking_name", parking_nameStr);
					bundle.putString("product_name", product_nameStr);
					// Plate and dates are read from the displayed fields, so they reflect the
					// latest picker results.
					bundle.putString("car_num", tv_select_car.getText().toString());
					bundle.putString("start_time", tv_select_starttime.getText().toString());
					bundle.putString("end_time", tv_stop_time.getText().toString());
					if (cardDays == 1) {
						bundle.putInt("time_long", dayCount);
					} else if (cardDays == 30) {
						bundle.putInt("time_long", 1);
					}
					bundle.putString("price", priceStr);
					intentOrder.putExtras(bundle);

					startActivity(intentOrder);
					overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_out);
				} else if (result_codeInt == 11002) {
					String contentStr = JSONTools.getMsg("content", before_check);
					ToastUtils.ShowToast(ProductDetailActivity.this, contentStr);
				} else {
					String contentStr = JSONTools.getMsg("content", before_check);
					ToastUtils.ShowToast(ProductDetailActivity.this, contentStr);
				}
			}
			break;
		default:
			break;
		}
	}
}
