/*
 * Lets the user pay a parking fee from an order passed in by Intent, choosing between account
 * balance, an unsupported second option, or WeChat Pay. onCreate reads the extras and saved
 * credentials, then fills the screen; onClick tracks the chosen method in flagStr and, on the pay
 * button, calls the matching request helper from the base class. Server replies come back through
 * handMessage. A balance payment closes the screen on success. A WeChat reply supplies appid,
 * partnerid and prepayid, which genPayReq turns into a signed PayReq that sendPayReq passes to the
 * SDK.
 */
package com.welrobex.renrenpark.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.bean.WXObjectBean;
import com.welrobex.renrenpark.bean.WXPayBean;
import com.welrobex.renrenpark.constant.Constant;
import com.welrobex.renrenpark.constant.URLConstant;
import com.welrobex.renrenpark.tool.JSONTools;
import com.welrobex.renrenpark.tool.LogUtils;
import com.welrobex.renrenpark.tool.MD5;
import com.welrobex.renrenpark.tool.RrParkTools;
import com.welrobex.renrenpark.tool.SharePrefrancesUtil;
import com.welrobex.renrenpark.tool.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 支付停车费
 */
public class PayAwayMoneyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set to the live instance in onCreate, so other code can reach this screen through the class;
	 * it is never cleared here.
	 */
	public static PayAwayMoneyActivity payAwayinstance = null;
	private TextView tv_car_name, tv_car_number, tv_car_money, tv_zhyue_money;
	private RelativeLayout rl_back, rl_pay_zhyue_or, rl_pay_zfb_or,rl_pay_wx_or;
	private TextView pay_zhyue_or, pay_zfb_or,pay_wx_or, tv_pay_btn;
	private ProgressDialog progressDialog;
	private String tokenStr;
	private String userIdStr;
	
	/**
	 * One PayReq is created in onCreate and filled again by each genPayReq call before it is sent.
	 */
	PayReq req;
	/**
	 * Created when the field initializes, with this activity as context, so it exists before
	 * onCreate registers it.
	 */
	final IWXAPI msgApi = WXAPIFactory
			.createWXAPI(PayAwayMoneyActivity.this,null);
	
	/** 传过来的订单号 */
	private String order_num = "ABCDEFG";
	/** 订单交易类型：JSAPI，NATIVE，APP，WAP*/
	private String trade_type = "APP";
	/** 本机localHostIp */
	private String localHostIp;
	
	/** 传过来的停车场名称  */
	private String parking_name = "无";
	/** 传过来的车牌号 */
	private String plate_num = "无";
	/** 传过来的应付停车费金额  */
	private String really_money = "0.00元";
	/** 用户想要使用的支付方式 1-账户余额 2-支付宝 3-微信 */
	private int flagStr = 1; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_noney_layout);
		payAwayinstance=this;
		
		req=new PayReq();
		msgApi.registerApp(Constant.WX_APP_ID);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_pay_zhyue_or = (RelativeLayout) findViewById(R.id.rl_pay_zhyue_or);
		rl_pay_zfb_or = (RelativeLayout) findViewById(R.id.rl_pay_zfb_or);
		rl_pay_wx_or = (RelativeLayout) findViewById(R.id.rl_pay_wx_or);
		tv_car_name = (TextView) findViewById(R.id.tv_car_name);
		tv_car_number = (TextView) findViewById(R.id.tv_car_number);
		tv_car_money = (TextView) findViewById(R.id.tv_car_money);
		tv_zhyue_money = (TextView) findViewById(R.id.tv_zhyue_money);
		pay_zhyue_or = (TextView) findViewById(R.id.pay_zhyue_or);
		pay_zfb_or = (TextView) findViewById(R.id.pay_zfb_or);
		pay_wx_or = (TextView) findViewById(R.id.pay_wx_or);
		tv_pay_btn = (TextView) findViewById(R.id.tv_pay_btn);
		
		tokenStr = SharePrefrancesUtil.getSharePreString(PayAwayMoneyActivity.this, "token", null);
		userIdStr = SharePrefrancesUtil.getSharePreString(PayAwayMoneyActivity.this, "id", null);
		// Falls back to "0元" when no balance has been saved.
		String moneyStr=SharePrefrancesUtil.getSharePreString(PayAwayMoneyActivity.this, "account_money", "0元");
		tv_zhyue_money.setText(moneyStr);
		
		//得到传过来的订单号
		Intent intent = getIntent();
		order_num = intent.getStringExtra("order_num");
		parking_name = intent.getStringExtra("parking_name");
		plate_num = intent.getStringExtra("plate_num");
		really_money = intent.getStringExtra("really_money");
		LogUtils.d("really_money1"+really_money);
		really_money = really_money.substring(1, really_money.length());
		LogUtils.d("really_money2"+really_money);
		
		tv_car_name.setText(parking_name);
		tv_car_number.setText(plate_num);
		tv_car_money.setText("￥"+really_money);
		
		// Highlights the balance option first, matching the default flagStr of 1.
		pay_zhyue_or.setBackground(getResources().getDrawable(R.drawable.button_down));
		pay_zfb_or.setBackground(getResources().getDrawable(R.drawable.button_nor));
		pay_wx_or.setBackground(getResources().getDrawable(R.drawable.button_nor));
		
		rl_back.setOnClickListener(this);
		rl_pay_zhyue_or.setOnClickListener(this);
		rl_pay_zfb_or.setOnClickListener(this);
		rl_pay_wx_or.setOnClickListener(this);
		pay_zhyue_or.setOnClickListener(this);
		pay_zfb_or.setOnClickListener(this);
		pay_wx_or.setOnClickListener(this);
		tv_pay_btn.setOnClickListener(this);
	}
	/**
	 * Fills req from the server's prepay reply with a fresh nonce and timestamp, then signs it; it
	 * must run before sendPayReq.
	 */
	private void genPayReq(String prepay_id, String partnerId,String appId) {
		// Overwrites the shared app id so that sendPayReq registers with the id the server
		// returned.
		Constant.WX_APP_ID=appId;
		req.appId = appId;
		req.partnerId =partnerId;
		req.prepayId = prepay_id;
		LogUtils.d("prepay_id=="+prepay_id);
		req.packageValue = "Sign=WXPay";
		String genNonceStr=RrParkTools.genNonceStr();
		LogUtils.d("genNonceStr=="+genNonceStr);
		req.nonceStr = genNonceStr;
		String timeStr=String.valueOf(RrParkTools.genTimeStamp());
		LogUtils.d("timeStr=="+timeStr);
		req.timeStamp = timeStr;
		
		//生成签名
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		LogUtils.d("StringA=="+signParams.toString());
		req.sign = genAppSign(signParams);
	}
	
	/**
	 * Registers again under the possibly updated app id before sending; both boolean results are
	 * only logged, and a false send is not reported to the user.
	 */
	private void sendPayReq() {
		boolean registerApp=msgApi.registerApp(Constant.WX_APP_ID);
		LogUtils.d("registerApp："+registerApp);
		boolean sendReq=msgApi.sendReq(req);
		LogUtils.d("sendReq："+sendReq);
	}
	/**
	 * 生成签名
	 * 
	 * @param params
	 * @return
	 */
	private String genAppSign(List<NameValuePair> params) {
		// Builds "name=value&" for each pair and appends "key=" plus the key, e.g. pairs a=1,b=2
		// with key K give "a=1&b=2&key=K". The MD5 digest of that string is uppercased.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WX_API_KEY");
		String appSign = MD5.getMessageDigestWx(sb.toString().getBytes())
				.toUpperCase();
		LogUtils.d("MD5加密后＝＝"+appSign);
		return appSign;
	}
	

	@Override
	public void onClick(View v) {
		// The row and its inner label share a case, so tapping either selects the same method;
		// each selection sets exactly one option to button_down.
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.rl_pay_zhyue_or://账户余额
		case R.id.pay_zhyue_or:
			flagStr = 1;
			pay_zhyue_or.setBackground(getResources().getDrawable(R.drawable.button_down));
			pay_zfb_or.setBackground(getResources().getDrawable(R.drawable.button_nor));
			pay_wx_or.setBackground(getResources().getDrawable(R.drawable.button_nor));
			break;
		case R.id.rl_pay_zfb_or://支付宝
		case R.id.pay_zfb_or:
			flagStr = 2;
			pay_zhyue_or.setBackground(getResources().getDrawable(R.drawable.button_nor));
			pay_zfb_or.setBackground(getResources().getDrawable(R.drawable.button_down));
			pay_wx_or.setBackground(getResources().getDrawable(R.drawable.button_nor));		 
			break;
		case R.id.rl_pay_wx_or://微信支付
		case R.id.pay_wx_or:
			flagStr = 3;
			pay_zhyue_or.setBackground(getResources().getDrawable(R.drawable.button_nor));
			pay_zfb_or.setBackground(getResources().getDrawable(R.drawable.button_nor));
			pay_wx_or.setBackground(getResources().getDrawable(R.drawable.button_down));
			break;
		case R.id.tv_pay_btn:
			// Only the pay button acts on flagStr; the selection cases above just record it.
			if (flagStr == 1) {
				//调用账户余额支付接口
				PayMoneyService(tokenStr,userIdStr,really_money,"4",order_num);
			}else if (flagStr ==2) {
				//支付宝支付暂不支持
				ToastUtils.ShowRrParkToast(PayAwayMoneyActivity.this, "暂不支持支付宝支付！");
			}else if (flagStr ==3) {
				//调用微信支付接口
				localHostIp = RrParkTools.getLocalHostIp();
				LogUtils.d("localHostIp"+localHostIp);
				String notify_url = URLConstant.URL_PAY_WEIXIN_PARKINGFEE_URL;
				// The stripped amount is converted by changeY2F before being sent, whereas the
				// balance path sends really_money unchanged.
				String fenStr = RrParkTools.changeY2F(really_money);
				PayMoneyWeixin(tokenStr,userIdStr,fenStr,localHostIp,"停车费",trade_type,order_num,notify_url);
				// The dialog appears after the request is issued; the TAG_PAY_WEIXIN branch of
				// handMessage dismisses it.
				progressDialog = new ProgressDialog(PayAwayMoneyActivity.this);
				progressDialog.setMessage("开启微信支付中...");
				progressDialog.setCancelable(true);
				progressDialog.show();
			}		
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * 网络请求handle
	 */
	@Override
	public void handMessage(Message msg) {
		super.handMessage(msg);
		String jsonStr;
		switch (msg.what) {
		case TAG_PAY_SERVICE:
			//账户余额支付结果
			jsonStr = msg.getData().getString("TAG_PAY_SERVICE");
			LogUtils.d("zhyue_money==="+jsonStr);
			if (!TextUtils.isEmpty(jsonStr)) {
				String loginResult = JSONTools.getMsg("result_code", jsonStr);
				// result_code must be numeric text; for balance payment, codes other than 2000 and
				// 5000 have no visible effect.
				int loginReInt = Integer.parseInt(loginResult);
				// On 2000 the screen closes without any message of its own.
				if (loginReInt == 2000) {
					/** 关闭该界面UI **/
					PayAwayMoneyActivity.this.finish();
				}else if (loginReInt == 5000) {
					ToastUtils.ShowRrParkToast(PayAwayMoneyActivity.this,getResources().getString(R.string.code5000));
				}
			}
			break;
		case TAG_PAY_WEIXIN:
			//微信支付生成的正式订单，即预支付订单
			progressDialog.dismiss();
			jsonStr = msg.getData().getString("TAG_PAY_WEIXIN");
			LogUtils.d("pay_order_weixin==="+jsonStr);
			if (!TextUtils.isEmpty(jsonStr)) {
				String result_code = JSONTools.getMsg("result_code", jsonStr);
				int wx_result_code = Integer.parseInt(result_code);
				// On 2000 the reply is mapped onto WXPayBean, and its inner object supplies the
				// three ids the request needs.
				if (wx_result_code == 2000) {
					//请求成功，生成订单，调用支付接口		
					WXPayBean parseObject = (WXPayBean)JSONTools.parseObject(jsonStr, WXPayBean.class);
					WXObjectBean object=parseObject.getObject();
				    if (!object.equals("")) {
				    	String appid = object.getAppid();
						String partnerid = object.getPartnerid();
						String prepayid = object.getPrepayid();
						//存储下订单号
						SharePrefrancesUtil.saveSharePreString(PayAwayMoneyActivity.this, "order_number", order_num);
						//存储下这次支付是从什么地方开始进行的支付
						SharePrefrancesUtil.saveSharePreInt(PayAwayMoneyActivity.this, "wx_launch_type", 1);
						
						// The order matters: genPayReq fills and signs req, then sendPayReq
						// registers the app and sends it.
						genPayReq(prepayid, partnerid, appid);
						sendPayReq();
					}
				}else{
					// Any code other than 2000 shows the server's "content" text as a toast.
					String contentStr = JSONTools.getMsg("content", jsonStr);
					ToastUtils.ShowToast(PayAwayMoneyActivity.this, contentStr);
				}
			}
			break;
		
		default:
			break;
		}
	}
}
