/*
 * Handles the WeChat payment result delivered to this activity. The SDK's handleIntent dispatches
 * to onResp, which records the error code and, on success, reads the launch type and credentials
 * from shared preferences. Launch types 1 (parking fee, with a stored order number) and 2
 * (recharge) call FindPayWXSucceed with a fresh timer. handMessage handles TAG_ORDER_DETAILS and
 * TAG_QUERY_MONEY results: it stores a save_wx_or_succeed flag, cancels that timer once payment is
 * confirmed, and closes screens. onCreate and onResume then read the recorded fields to pick a
 * layout and a toast.
 */
package com.welrobex.renrenpark.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.activity.BaseActivity;
import com.welrobex.renrenpark.activity.PayAwayMoneyActivity;
import com.welrobex.renrenpark.activity.ProductDetailActivity;
import com.welrobex.renrenpark.activity.ProductOrderDetailsAty;
import com.welrobex.renrenpark.activity.SurePayMoneyAty;
import com.welrobex.renrenpark.bean.AccountMoneyBean;
import com.welrobex.renrenpark.bean.OrderDetailBean;
import com.welrobex.renrenpark.bean.OrderNameFindBean;
import com.welrobex.renrenpark.constant.Constant;
import com.welrobex.renrenpark.tool.JSONTools;
import com.welrobex.renrenpark.tool.LogUtils;
import com.welrobex.renrenpark.tool.SharePrefrancesUtil;
import com.welrobex.renrenpark.tool.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Timer;

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	/**
	 * Created once in onCreate with the app id and reused by onNewIntent so later intents reach
	 * the same handler.
	 */
	private IWXAPI iwxapi;
	
	/**
	 * 回调errcode
	 */
	private int errCode;
	
	/**
	 * 回调
	 * 错误提示字符串
	 */
	private String errStr;
	
	/**
	 * Read from the "id" and "token" preferences only on a successful pay response, then passed to
	 * FindPayWXSucceed.
	 */
	private String userId,token;
	
	/**
	 * 查询账户余额定时器
	 */
	private Timer timer;
	
	/**
	 * Set from the "wx_launch_type" preference only on the success path of onResp, otherwise it
	 * stays 0 and every type-specific branch is skipped; toasts and logs tie 1 to parking fee, 2
	 * to recharge and 3 to parking card.
	 */
	private int wxLaunch_type;
	
	private RelativeLayout rl_back;
	private TextView tv_title;
	
    private TextView tv_park_name;
    private TextView tv_product_type;
	private TextView tv_car_number;
	private TextView tv_start_time;
	private TextView tv_time_long;
	private TextView tv_stop_time;
	private TextView tv_order_money;
	private TextView tv_pay_way;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.wx_pay_result_cpy);
		
		iwxapi = WXAPIFactory.createWXAPI(this, Constant.WX_APP_ID);
		// The success check below works only because onResp has already filled errCode and
		// wxLaunch_type from this intent during this call.
		iwxapi.handleIntent(getIntent(), this);
		
		if(wxLaunch_type == 3){
			if (errCode == 0){
				ToastUtils.ShowRrParkToast(this,"微信支付停车卡成功！");
				// The layout swap has to come before initId, because the views it looks up belong
				// to parkfee_pay_finish rather than the first layout.
				setContentView(R.layout.parkfee_pay_finish);
		    	initId();
			}
		}
	}
	
	
	 /**
	 * 初始化
	 */
	private void initId() {

		rl_back = (RelativeLayout)findViewById(R.id.rl_back);
		tv_title = (TextView)findViewById(R.id.tv_title);
		
		tv_park_name = (TextView)findViewById(R.id.tv_park_name);
		tv_product_type = (TextView)findViewById(R.id.tv_product_type);
		tv_car_number = (TextView)findViewById(R.id.tv_car_number);
		
		tv_start_time = (TextView)findViewById(R.id.tv_start_time);
		tv_time_long = (TextView)findViewById(R.id.tv_time_long);
		tv_stop_time = (TextView)findViewById(R.id.tv_stop_time);
		tv_order_money = (TextView)findViewById(R.id.tv_order_money);
		tv_pay_way = (TextView)findViewById(R.id.tv_pay_way);
		
		// Every value defaults to "", so a missing key still renders its label with an empty
		// value.
		String parkname = SharePrefrancesUtil.getSharePreString(WXPayEntryActivity.this, "order_card_parkname","");
		String productname = SharePrefrancesUtil.getSharePreString(WXPayEntryActivity.this, "order_card_productname","");
		String carnumber = SharePrefrancesUtil.getSharePreString(WXPayEntryActivity.this, "order_card_carnum","");
		String timestart = SharePrefrancesUtil.getSharePreString(WXPayEntryActivity.this, "order_card_starttime","");
		String timestop = SharePrefrancesUtil.getSharePreString(WXPayEntryActivity.this, "order_card_endtime","");
		String timelong = SharePrefrancesUtil.getSharePreString(WXPayEntryActivity.this, "order_card_timelong","");
		String ordermoney = SharePrefrancesUtil.getSharePreString(WXPayEntryActivity.this, "order_card_ordermoney","");
		
		
		tv_park_name.setText("车场："+parkname);
		tv_product_type.setText(""+productname);
		tv_car_number.setText("车辆车牌："+carnumber);
		tv_start_time.setText("起始日期："+timestart);
		tv_stop_time.setText("截至日期："+timestop);
		tv_time_long.setText("时长："+timelong);
		tv_order_money.setText(""+ordermoney);
		tv_pay_way.setText("微信支付");

	    tv_title.setText("支付完成");
	    
	    rl_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// Besides this screen, it closes the order-detail and product-detail screens
				// through their static instances.
				finish();
				ProductOrderDetailsAty.productOrderInstance.finish();
				ProductDetailActivity.productDetailInstance.finish();
			}
	    	
	    });
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// onResume also runs after onNewIntent, so the toast reflects the latest errCode: -2
		// cancel, -1 error. For type 3 no toast appears here, since onCreate already showed one.
		if(errCode == -2){
			finish();
			ToastUtils.ShowRrParkToast(this,"用户取消！");
		}else if(errCode == -1){
			finish();
			ToastUtils.ShowRrParkToast(this,"微信支付错误！");
		}else if(errCode == 0){
			if(wxLaunch_type == 1 ){
				ToastUtils.ShowRrParkToast(this,"微信支付停车费成功！");
			}else if(wxLaunch_type == 2 ){
				ToastUtils.ShowRrParkToast(this,"微信支付充值成功！");
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replacing the stored intent makes later getIntent calls return this one, and
		// handleIntent reruns onResp to overwrite the recorded fields.
		setIntent(intent);
		iwxapi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		
		// 5: pay response
		if (resp.getType() == 5) {
			// Responses of any other type leave errCode, errStr and wxLaunch_type unchanged.
			errCode = resp.errCode;
			errStr = resp.errStr;
			
			LogUtils.d("errCode=="+errCode+"；errStr＝＝"+errStr);
			
			if (errCode == 0) {

				userId = SharePrefrancesUtil.getSharePreString(
						WXPayEntryActivity.this, "id", "");
				token = SharePrefrancesUtil.getSharePreString(
						WXPayEntryActivity.this, "token", "");

				wxLaunch_type = SharePrefrancesUtil.getSharePreInt(this,
						"wx_launch_type",0);
				
				// A new Timer is made for each successful response, and handMessage cancels it
				// once payment is confirmed.
				timer = new Timer();

				LogUtils.d("---------走了 微信支付返回的errcode 为0---------");

				if (wxLaunch_type
						!= 0) {
					if (wxLaunch_type == 1) {
						
						LogUtils.d("---------走了 停车费---------");
						
						String number = SharePrefrancesUtil.getSharePreString(
								WXPayEntryActivity.this, "order_number", "");
						// With no stored order number, no query is started for a parking-fee
						// payment.
						if (!number.equals("")) {
							FindPayWXSucceed(timer, token, userId, number);
						}
					} else if (wxLaunch_type == 2) {
						
						LogUtils.d("---------走了 充值---------");

						// A recharge has no order, so an empty order number is passed.
						FindPayWXSucceed(timer, token, userId, "");
						
					} else if (wxLaunch_type == 3) {
						
						LogUtils.d("---------走了 停车卡---------");
					}
				}
			}
		}
	}
	
	
	@Override
	public void handMessage(Message msg) {
		super.handMessage(msg);

		String result;
		
		switch (msg.what) {
		case TAG_QUERY_MONEY:
			result = msg.getData().getString("TAG_QUERY_MONEY");
			LogUtils.d("query_money==="+result);

			// An empty result is ignored; a non-numeric result_code makes Integer.parseInt throw
			// NumberFormatException.
			if (!TextUtils.isEmpty(result)) {
				String snew = JSONTools.getMsg("result_code", result);

				int result_code = Integer.parseInt(snew);
				switch (result_code) {
				case 2000:
					LogUtils.d("---------走了 查询余额 结果---------");

					AccountMoneyBean bean = (AccountMoneyBean) JSONTools
							.parseObject(result, AccountMoneyBean.class);

					String moneyShow = bean.getObject().getAccount_balance();

					String money = SharePrefrancesUtil.getSharePreString(
							WXPayEntryActivity.this, "account_money", "");
					
					// Compares the stored account_money string with the balance just returned. If
					// nothing is stored, the screen stays open. If they differ, for example
					// "10.00" against "30.00", the flag is true, the timer stops, and both this
					// screen and SurePayMoneyAty close. If they are equal, the flag is false and
					// only this screen closes.
					if (!money.equals("")) {
						if (!money.equals(moneyShow)) {
							LogUtils.d("---------走了 账户余额  不一样---------");
							SharePrefrancesUtil.saveSharePreBoolean(
									WXPayEntryActivity.this, "save_wx_or_succeed", true);

							timer.cancel();
							finish();
							SurePayMoneyAty.sureInstance.finish();
						} else {
							 SharePrefrancesUtil.saveSharePreBoolean(
							 WXPayEntryActivity.this, "save_wx_or_succeed", false);

							finish();
						}

					}
					break;

				default:
					break;
				}
			}
			break;
			
		case TAG_ORDER_DETAILS:
			result = msg.getData().getString("TAG_ORDER_DETAILS");
			LogUtils.d("order_detail==="+result);

			if (!TextUtils.isEmpty(result)) {
				String snew = JSONTools.getMsg("result_code", result);

				int result_code = Integer.parseInt(snew);
				switch (result_code) {
				case 2000:

					OrderNameFindBean bean = (OrderNameFindBean) JSONTools
							.parseObject(result, OrderNameFindBean.class);

					OrderDetailBean order = bean.getObject();

					if (!order.equals("")) {
						// Status 2 counts as paid: the flag is true, the timer stops, and
						// PayAwayMoneyActivity closes with this screen. Any other status stores
						// false and closes only this screen.
						if (order.getStatus() == 2) {
							SharePrefrancesUtil.saveSharePreBoolean(
									WXPayEntryActivity.this, "save_wx_or_succeed", true);

							timer.cancel();
							finish();

							PayAwayMoneyActivity.payAwayinstance.finish();
							
						} else {
							SharePrefrancesUtil.saveSharePreBoolean(
									WXPayEntryActivity.this, "save_wx_or_succeed", false);

							finish();
						}
					}
					break;

				default:
					break;
				}
			}
			
			break;
			
		default:
			break;
		}
		
	}

}
