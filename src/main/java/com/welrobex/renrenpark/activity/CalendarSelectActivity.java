/*
 * Shows a pageable month calendar from which the user picks a day, which is returned to the caller
 * as a "year-month-day" string under result code 10012. Availability first comes from a
 * FindCalendarBean passed in the starting intent. A background thread then re-requests it about
 * every five seconds and posts each request back to the UI thread. Each successful
 * TAG_REPERTORY_TOTAL reply goes through jsonDate, which rebuilds the date-to-label map and pushes
 * it into every calendar page. The volatile switchflag is shared by that thread and the UI, and
 * clearing it ends the polling when the screen closes.
 */
package com.welrobex.renrenpark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.bean.CalendarViewBuilder;
import com.welrobex.renrenpark.bean.CustomDate;
import com.welrobex.renrenpark.bean.FindCalendarBean;
import com.welrobex.renrenpark.bean.FindCalendarObjectBean;
import com.welrobex.renrenpark.constant.Constant.ResultCode;
import com.welrobex.renrenpark.tool.JSONTools;
import com.welrobex.renrenpark.tool.LogUtils;
import com.welrobex.renrenpark.tool.RrParkTools;
import com.welrobex.renrenpark.tool.SharePrefrancesUtil;
import com.welrobex.renrenpark.view.calendar.CalendarView;
import com.welrobex.renrenpark.view.calendar.CalendarViewPagerLisenter;
import com.welrobex.renrenpark.view.calendar.CustomViewPagerAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 日历选择界面
 *
 */
public class CalendarSelectActivity extends BaseActivity implements
		View.OnClickListener, CalendarView.CallBack {
	public static final String MAIN_ACTIVITY_CLICK_DATE = "main_click_date";
	private TextView btnPreMonth, btnNextMonth;

	private TextView showMonthView, showYearView;
	private RelativeLayout rl_back;//返回按钮
	private ViewPager viewPager;
	private CalendarView[] views;
	private CalendarViewBuilder builder = new CalendarViewBuilder();
	private View mContentPager;//接收事件的父view
	
	private HashMap<String, String> dateCountMap;//设置图标，如果库存大于0则显示可售，否则显示售罄
	
	private String userid;//用户id
	private String token;//用户的token

	private String date;// 请求的今日日期
	private FindCalendarBean calendarBean;// 日历出价表接口

	private int product_id;
	private int parking_key_id;
	private CustomDate mClickDate;//被点击的日期
	/**
	 * Starting page index for the pager. The previous and next month buttons move one page from the
	 * shown one, so starting far from zero leaves room to page backward.
	 */
	private int item = 498;//ViewPager起始页
	/**
	 * Set in onResume. clickDate closes the screen only once this is true, so a pick made before
	 * the first resume records the result but leaves the screen open.
	 */
	private boolean flag = false;
	/**
	 * The polling loop runs while this is true. The back arrow, the back key, a date pick and
	 * onDestroy all clear it. The loop then exits after its current 5 second sleep, with no
	 * further refresh.
	 */
	private volatile boolean switchflag = true;//为false时停止定时刷新
	private Thread thread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_selector);
		// The credentials are read once here and reused by every polling request. A missing value
		// becomes the empty string.
		token = SharePrefrancesUtil.getSharePreString(this, "token", "");
		userid = SharePrefrancesUtil.getSharePreString(this, "id", "");
		Intent intent=getIntent();
		if(intent!=null){
				Bundle extras = intent.getExtras();
		// Missing keys default to 0, and a missing bean reaches jsonDate as null, which it treats
		// as no data.
		parking_key_id=extras.getInt("parking_key_id", 0);
		product_id=extras.getInt("Product_id", 0);
		calendarBean=(FindCalendarBean) extras.getSerializable("parseObject");
		// Runs before findViewbyId, so views are still null here. jsonDate only fills
		// dateCountMap, which findViewbyId then hands to the builder.
		jsonDate(calendarBean);
		}
	
		// 每5秒刷新一次库存
		thread=new Thread(new Runnable() {
			@Override
			public void run() {
				while (switchflag) {
					// The sleep comes before the first request, so the first refresh happens five
					// seconds after onCreate and the intent data is shown until then.
					SystemClock.sleep(5000);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// 页面已关闭：不再刷新
							if (!switchflag) {
								return;
							}
							// The date is rebuilt on each tick from today's date plus a midnight
							// time, so a screen left open past midnight asks for the new day.
							String dateCurrent = RrParkTools.swapDateToStrType();
							String dateYear = RrParkTools.swapForStrYear(dateCurrent);
							String date = dateYear + " " +"00:00:00";

							// The reply is handled by the TAG_REPERTORY_TOTAL case of handMessage.
							RepertoryTotal(token, userid, product_id, date,
									parking_key_id);
						}
					});
				}
			}
		});
		thread.start();
		
		//初始化界面
		findViewbyId();
	}

	private void findViewbyId() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		btnPreMonth = (TextView) this.findViewById(R.id.btnPreMonth);
		btnNextMonth = (TextView) this.findViewById(R.id.btnNextMonth);
		showMonthView = (TextView) this.findViewById(R.id.show_month_view);
		showYearView = (TextView) this.findViewById(R.id.show_year_view);
		// 界面set监听器
		views = builder.createMassCalendarViews(this, 5,this,dateCountMap);
		mContentPager = findViewById(R.id.contentPager);

		setViewPager();
		btnNextMonth.setOnClickListener(this);
		btnPreMonth.setOnClickListener(this);
		rl_back.setOnClickListener(this);



	}

	private void setViewPager() {
		CustomViewPagerAdapter<CalendarView> viewPagerAdapter = new CustomViewPagerAdapter<CalendarView>(
				views);
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setCurrentItem(item);
		viewPager.setOnPageChangeListener(new CalendarViewPagerLisenter(viewPagerAdapter));
	}

	/**
	 * 设置当前显示的年月
	 * @param year
	 * @param month
	 */
	public void setShowDateViewText(int year, int month) {
		showYearView.setText(year + "年");
		showMonthView.setText(month + "月");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			switchflag = false;
			finish();
			break;
		case R.id.btnPreMonth:
			viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
			break;
		case R.id.btnNextMonth:
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		flag = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		switchflag = false;
	}

	@Override
	public void onMesureCellHeight(int cellSpace) {
		
	}

	@Override
	public void clickDate(CustomDate date) {
		mClickDate = date;

		// Month and day are not zero-padded, so a single-digit month or day appears as one digit,
		// unlike the yyyy-MM-dd keys of dateCountMap.
		String selectorDate=date.year+"-"+date.month+"-"+date.day;
		Intent intent=new Intent();
		intent.putExtra("selectorDate", selectorDate);
		setResult(10012, intent);
		// The result is already set at this point, so it is returned whenever the screen later
		// finishes, even if it stays open now.
		if (flag) {
			switchflag = false;
			finish();
		}

	}

	@Override
	public void changeDate(CustomDate date) {
		// Called by the calendar pages when the shown month changes, which keeps the header in
		// step with the pager and the arrow buttons.
		setShowDateViewText(date.year, date.month);
	}

	@Override
	public void handMessage(Message msg) {
		super.handMessage(msg);
		switch (msg.what) {
		case TAG_REPERTORY_TOTAL:// 日历出价表接口
			String repertory_total = msg.getData().getString(
					"TAG_REPERTORY_TOTAL");
			LogUtils.d("repertory_total===" + repertory_total);

			if (!TextUtils.isEmpty(repertory_total)) {
				String result_code = JSONTools.getMsg("result_code",
						repertory_total);
				// result_code must parse as an integer. Only SUCCESS rebuilds the map, and any
				// other code leaves the current labels in place.
				int result_codeInt = Integer.parseInt(result_code);
				if (result_codeInt == ResultCode.SUCCESS) {
					FindCalendarBean parseObject = JSONTools.parseObject(
							repertory_total, FindCalendarBean.class);// 日历出价表接口
					jsonDate(parseObject);
				}

			}

			break;

		default:
			break;

		}

	}

	public void jsonDate(FindCalendarBean parseObject) {
		// Each call replaces the map. Entries are keyed by the first 10 characters of the date,
		// the whole "yyyy-MM-dd" day, so each date must be at least 10 characters long and each
		// month page finds only its own days.
		dateCountMap = new HashMap<String, String>();
		List<FindCalendarObjectBean> object = parseObject == null ? null : parseObject.getObject();

		if (object != null && object.size() > 0) {
			for (int i = 0; i < object.size(); i++) {
				// A residue above zero marks the day as on sale, and zero or less marks it sold
				// out. A later entry for the same day overwrites an earlier one.
				if (object.get(i).getResidue() > 0) {
					dateCountMap.put(object.get(i).getDate()
							.substring(0, 10), "可售");

				} else {
					dateCountMap.put(object.get(i).getDate()
							.substring(0, 10), "售罄");
				}
			}
		}

		// This return is taken on the call from onCreate, before the pages exist. In that case the
		// map reaches the pages through the builder instead.
		if (views == null || views[0] == null) {
			return;
		}
		// Every page receives the same map instance.
		for (int i = 0; i < views.length; i++) {
			views[i].setMap(dateCountMap);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		switchflag = false;
		finish();
	}

}
