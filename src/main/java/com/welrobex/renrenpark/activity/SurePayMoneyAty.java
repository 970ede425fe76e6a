/*
 * Shows the amount passed as the "money" extra and lets the user pick one of two payment options,
 * of which only WeChat goes on to pay. Pressing pay with WeChat selected turns the amount from
 * yuan into fen, shows a progress dialog and calls PayMoneyWeixin with the stored token and user
 * id. The reply arrives in handMessage under TAG_PAY_WEIXIN. On result_code 2000 it fills the
 * shared PayReq from the returned appid, partnerid and prepayid, signs it, and hands it to the
 * WeChat API.
 */
package com.welrobex.renrenpark.activity;

import android.app.ProgressDialog;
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
 * @Description: 支付界面
 */
public class SurePayMoneyAty extends BaseActivity implements View.OnClickListener{
	
	private RelativeLayout rl_back;
	private RelativeLayout rl_pay_zfb_or;
	private RelativeLayout rl_pay_wx_or;
	private TextView tv_pay_money;
	private TextView pay_zfb_or;
	private TextView pay_wx_or;
	private TextView tv_pay_btn;
	private String extraStr = "0.00元";
	private ProgressDialog progressDialog;
	/**
	 * Assigned this instance in onCreate; being static, other classes can reach the running
	 * activity through it.
	 */
	public static SurePayMoneyAty sureInstance = null;
	private String tokenStr;
	private String userStr;

	/**
	 * Created in a field initializer, before onCreate runs; registered with Constant.WX_APP_ID in
	 * onCreate and again before each send.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	PayReq req;
	/**
	 * 2 means nothing chosen, 1 WeChat, 0 the first option, which only shows a not-supported
	 * toast; the pay button branches on this.
	 */
	private int flag = 2;
	private String localHostIp;//记录手机的IP地址
	/**
	 * Sent as trade_type; out_trade_no is sent empty.
	 */
	private String trade_type = "APP";
	private String out_trade_no = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.go_pay_away);
		sureInstance = this;
		initID();
		//注册微信相关
		req = new PayReq();
		msgApi.registerApp(Constant.WX_APP_ID);
		// The extra is expected to end in a one-character unit, as in "0.00元", which onClick
		// strips before conversion.
		extraStr = getIntent().getStringExtra("money");
		tv_pay_money.setText(extraStr);
		// Empty defaults mean not logged in; onClick then skips the request without any message.
		tokenStr = SharePrefrancesUtil.getSharePreString(this, "token", "");
		userStr = SharePrefrancesUtil.getSharePreString(this, "id","");	
	}
	
	/**
	 * 生成微信支付需要的参数
	 */
	private void genPayReq(String prepay_id,String partnerId,String appId) {

		// Overwrites the shared Constant.WX_APP_ID with the server's appid, so sendPayReq
		// registers the same id the request carries.
		Constant.WX_APP_ID = appId;
		req.appId = appId;
		req.partnerId = partnerId;
		req.prepayId = prepay_id;
		LogUtils.d("prepay_id=="+prepay_id);
		// nonceStr and timeStamp are generated anew on every call, so each request gets a new
		// signature.
		req.packageValue = "Sign=WXPay";
		String genNonceStr = RrParkTools.genNonceStr();
		LogUtils.d("genNonceStr=="+genNonceStr);
		req.nonceStr = genNonceStr;
		String timeStr = String.valueOf(RrParkTools.genTimeStamp());
		LogUtils.d("timeStr=="+timeStr);
		req.timeStamp = timeStr;
		// The six pairs are added in ascending key order, and genAppSign joins them in list order,
		// so this order carries into the signed string.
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
	
	//微信的调起支付
	private void sendPayReq() {
		msgApi.registerApp(Constant.WX_APP_ID);
		msgApi.sendReq(req);
	}
	
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		// Builds "appid=...&noncestr=...&package=...&partnerid=...&prepayid=...&timestamp=...&",
		// each pair followed by '&', so the key pair appends directly.
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WX_API_KEY");

		// MD5 over the string's default-charset bytes, uppercased.
		String appSign = MD5.getMessageDigestWx(sb.toString().getBytes()).toUpperCase();
		LogUtils.d("MD5加密后＝＝" + appSign);
		return appSign;
	}
	
	private void initID(){
		rl_back = (RelativeLayout)findViewById(R.id.rl_back);
		rl_pay_zfb_or = (RelativeLayout)findViewById(R.id.rl_pay_zfb_or);
		rl_pay_wx_or = (RelativeLayout)findViewById(R.id.rl_pay_wx_or);
		tv_pay_money = (TextView)findViewById(R.id.tv_pay_money);
		pay_zfb_or = (TextView)findViewById(R.id.pay_zfb_or);
		pay_wx_or = (TextView)findViewById(R.id.pay_wx_or);
		tv_pay_btn = (TextView)findViewById(R.id.tv_pay_btn);
		rl_pay_zfb_or.setOnClickListener(this);
		rl_pay_wx_or.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		tv_pay_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.rl_pay_wx_or:
			// Choosing WeChat sets flag 1 and swaps the two indicator backgrounds; the other
			// option does the reverse with flag 0.
			flag = 1;
			pay_zfb_or.setBackground(getResources().getDrawable(R.drawable.button_nor)); 
			pay_wx_or.setBackground(getResources().getDrawable(R.drawable.button_down)); 

			break;
		case R.id.rl_pay_zfb_or:
			flag = 0;
			pay_zfb_or.setBackground(getResources().getDrawable(R.drawable.button_down)); 
			pay_wx_or.setBackground(getResources().getDrawable(R.drawable.button_nor)); 
			break;
		case R.id.tv_pay_btn:
			
			if (flag == 0)
				ToastUtils.ShowRrParkToast(this, "暂不支持支付宝充值！");
			else if (flag == 1){
				// 微信充值，充值金额是元 
				localHostIp = RrParkTools.getLocalHostIp();//获取手机端IP地址
				// Drops the last character, the unit: "12.50元" becomes "12.50", which changeY2F
				// converts from yuan to fen (12.50 yuan is 1250 fen).
				String subStr = extraStr.substring(0,extraStr.length()-1);
				LogUtils.d("钱的单位sub"+subStr);
				subStr = RrParkTools.changeY2F(subStr);
				LogUtils.d("钱的单位to"+subStr);
				String notify_url = URLConstant.URL_PAY_WEIXIN_FEECHANGE_URL;
				
				// Only sent when both token and user id are stored; otherwise no dialog appears
				// and nothing happens.
				if(!tokenStr.equals("") && !userStr.equals("")){
					progressDialog = new ProgressDialog(SurePayMoneyAty.this);
					progressDialog.setMessage("开启微信支付中...");
					// Cancelable, so the user may close it while waiting; handMessage dismisses it
					// again when the reply comes.
					progressDialog.setCancelable(true);
					progressDialog.show();
					PayMoneyWeixin(tokenStr, userStr, subStr, 
							localHostIp, "账户充值", trade_type, 
							out_trade_no, notify_url);	
				}
			}
			else
				ToastUtils.ShowRrParkToast(this, "请选择支付方式！");
			break;
		default:
			break;
		}
	}
	
	@Override
	public void handMessage(Message msg) {
		super.handMessage(msg);
		switch (msg.what) {
		case TAG_PAY_WEIXIN:
			// Relies on progressDialog having been created in onClick before this message arrives.
			progressDialog.dismiss();
			String jsonStr = msg.getData().getString("TAG_PAY_WEIXIN");
			LogUtils.d("pay_cz_weixin==="+jsonStr);
			if(!TextUtils.isEmpty(jsonStr)){
				String result_code = JSONTools.getMsg("result_code", jsonStr);
				// parseInt throws if result_code is missing or not numeric.
				if(Integer.parseInt(result_code) == 2000){
					WXPayBean parseObject = (WXPayBean) JSONTools.parseObject(jsonStr, WXPayBean.class);
					WXObjectBean object = parseObject.getObject();
					if(!object.equals("")){
						String appid = object.getAppid();
						String partnerid = object.getPartnerid();
						String prepayid = object.getPrepayid();
						LogUtils.d("appid="+appid+"partnerid"+partnerid+"prepayid"+prepayid);
						// Saved before WeChat is launched, so the value is in place when the
						// payment flow returns.
						SharePrefrancesUtil.saveSharePreInt(this, "wx_launch_type", 2);// 微信的调用类型是充值或者支付
						// genPayReq must precede sendPayReq: it fills and signs req and sets
						// Constant.WX_APP_ID, which sendPayReq registers.
						genPayReq(prepayid,partnerid,appid);
						sendPayReq();
					}
					
				}else{//否则只给用户提示
					// Any other result code shows the server's content field as a toast.
					String contentStr = JSONTools.getMsg("content", jsonStr);
					ToastUtils.ShowToast(this, contentStr);
				}
			}
			break;
		default:
			break;
		}
	}

}
