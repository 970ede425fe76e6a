/*
 * Shows a confirmation screen for buying a parking card or a monthly package, fetches its price
 * and the user's account balance, and pays either from that balance or through WeChat Pay.
 * onCreate reads the order from the launching Intent, fills the labels, builds the list of covered
 * dates and requests the price. onResume queries the balance each time the screen appears. Every
 * network reply is posted as a Message carrying the raw JSON under a key equal to its tag's name,
 * and handMessage parses it by tag. onClick stores the chosen payment method and, on confirm,
 * starts the matching request; a WeChat reply becomes a signed PayReq sent through msgApi.
 */
package com.welrobex.renrenpark.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.bean.AccountMoneyBean;
import com.welrobex.renrenpark.bean.CalculatePriceBean;
import com.welrobex.renrenpark.bean.CalculatePriceObjectBean;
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
import com.welrobex.renrenpark.view.SimpleDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 购买停车卡或包月订单下单
 * 
 */
public class ProductOrderDetailsAty extends BaseActivity implements
		View.OnClickListener {
	/** ****************布局相关********************* */
	private RelativeLayout rl_back, rl_pay_zhyue_or, rl_pay_zfb_or,
			rl_pay_wx_or;
	private TextView tv_park_name, tv_product_type, tv_car_number,
			tv_start_time, tv_time_long, tv_stop_time, tv_order_money,
			tv_zhyue_money, pay_zhyue_or, pay_wx_or, pay_zfb_or, tv_sure_pay;
	/** ********************其他Field********************* */
	public static ProductOrderDetailsAty productOrderInstance = null;
	/**
	 * Created only when WeChat payment is confirmed, and dismissed when the TAG_PARKCARD_PAYWX
	 * reply arrives.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Created only when balance payment is confirmed, and dismissed as soon as the
	 * TAG_PARKCARD_PAYZHYE reply arrives, whatever it says.
	 */
	private ProgressDialog progressDialogZh;
	/**
	 * totalPrice is filled from the price reply. moneyYuan and moneyFen are recomputed from the
	 * shown amount on every click, so they always follow the order-money label.
	 */
	private String token, userid, parking_name, product_name, car_num,
			start_time, end_time, price, totalPrice, moneyFen, moneyYuan,
			localHostIp;
	/**
	 * countStr picks the product kind: 1 is a card counted in days and 30 is a monthly card. Any
	 * other value sets no duration label, builds no dates and sends no price request. flagStr is 0
	 * until a payment row is tapped; then 1 is balance, 2 is Alipay and 3 is WeChat.
	 */
	private int parking_key_id, time_long, car_id, countStr, flagStr;
	private int Product_id;
	private String trade_type = "APP";
	/**
	 * Filled from RrParkTools.BetweenDateArry in onCreate and sent with either payment request.
	 */
	private String[] target_dates;
	PayReq req;
	/**
	 * Created with this activity as context and registered again in sendPayReq, using the app id
	 * that genPayReq may have replaced.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_order_detail);
		productOrderInstance = this;
		initId();
		/** ------------------------微信支付相关--------------------------------------- */
		req = new PayReq();
		msgApi.registerApp(Constant.WX_APP_ID);
		// 取出token，userId
		token = SharePrefrancesUtil.getSharePreString(
				ProductOrderDetailsAty.this, "token", "");
		userid = SharePrefrancesUtil.getSharePreString(
				ProductOrderDetailsAty.this, "id", "");
		// Without extras, every order field keeps its default (0 or null), and the labels below
		// show "null".
		Bundle bundlePrevious = this.getIntent().getExtras();
		if (null != bundlePrevious) {
			// 请求CalculatePrice接口所需数据准备
			car_id = bundlePrevious.getInt("car_id");
			parking_key_id = bundlePrevious.getInt("parking_key_id");
			Product_id = bundlePrevious.getInt("Product_id");
			countStr = bundlePrevious.getInt("countStr");
			parking_name = bundlePrevious.getString("parking_name");
			product_name = bundlePrevious.getString("product_name");
			car_num = bundlePrevious.getString("car_num");
			start_time = bundlePrevious.getString("start_time");
			end_time = bundlePrevious.getString("end_time");
			time_long = bundlePrevious.getInt("time_long");
			price = bundlePrevious.getString("price");
		}
		// 赋值
		tv_park_name.setText("车场：" + parking_name);
		tv_product_type.setText(product_name);
		tv_car_number.setText("车辆车牌：" + car_num);
		tv_start_time.setText("起始日期：" + start_time);
		tv_stop_time.setText("截至日期：" + end_time);
		// A day card covers every date from start to end, and its price is requested for time_long
		// units.
		if (countStr == 1) {
			tv_time_long.setText("时长：" + time_long + "天");
			// 取开始日期到截至日期之间的每一天
			target_dates = RrParkTools
					.BetweenDateArry(start_time, end_time);
			LogUtils.d("========target_dates:1=======" + target_dates.length);
			CalculatePrice(token, userid, 0, Product_id, time_long);
		} else if (countStr == 30) {
			tv_time_long.setText("时长：" + time_long + "月");
			target_dates = RrParkTools
					.BetweenDateArry(start_time, start_time);
			LogUtils.d("========target_dates:月=======" + target_dates.length);
			CalculatePrice(token, userid, 0, Product_id, 1);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 查询账户余额；成功回调处理
		RequestParams params = QueryMoneyParam(token, userid);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, URLConstant.URL_QUERY_MONEY,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtils.d("异常：" + arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						// An empty body is taken as an expired login. Only the neutral button
						// clears the stored token and id and opens LoginActivity; this screen
						// stays on the back stack.
						if (result.result.toString().equals("")) {
							SimpleDialog dialog = new SimpleDialog(
									ProductOrderDetailsAty.this, true);
							dialog.setMessage("您的登录已失效， 请重新登录！");
							dialog.setOnClickListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (which == DialogInterface.BUTTON_NEUTRAL) {
										// 清除本地token
										SharePrefrancesUtil.saveSharePreString(
												ProductOrderDetailsAty.this,
												"token", "");
										SharePrefrancesUtil
												.saveSharePreString(
														ProductOrderDetailsAty.this,
														"id", "");
										// 重新登陆
										startActivity(new Intent(
												ProductOrderDetailsAty.this,
												LoginActivity.class));
									}
								}
							});
							dialog.show();
						} else {
							// A non-empty reply goes to handMessage under TAG_QUERY_MONEY.
							ProductOrderDetailsAty.this.setMessage(TAG_QUERY_MONEY, "TAG_QUERY_MONEY",
									result.result);
						}
					}
				});
	};

	// 创建Message
	private void setMessage(int tags, String key, String value) {
		// handMessage reads the value back with the same key string, so each key must match the
		// one read in its case.
		Message msg = new Message();
		msg.what = tags;
		Bundle data = new Bundle();
		data.putString(key, value);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	// ---------------------------------------------------------下单逻辑------------------------------------------------------
	// / <summary>
	// / 生成微信支付请求
	// / </summary>
	private void genPayReq(String prepay_id, String partnerId, String appid) {
		// Overwrites the shared Constant.WX_APP_ID with the app id from the server reply, which
		// sendPayReq then registers with.
		Constant.WX_APP_ID = appid;
		req.appId = appid;
		req.partnerId = partnerId;
		req.prepayId = prepay_id;
		LogUtils.d("prepay_id==" + prepay_id);
		req.packageValue = "Sign=WXPay";
		String noceStr = RrParkTools.genNonceStr();
		LogUtils.d("genNonceStr==" + noceStr);
		req.nonceStr = noceStr;
		String timeStamp = String.valueOf(RrParkTools
				.genTimeStamp());
		LogUtils.d("timeStr==" + timeStamp);
		req.timeStamp = timeStamp;
		// The six fields are added in ascending order of parameter name, as WeChat Pay's signing
		// scheme expects, and genAppSign joins them in list order. A new field must go in at its
		// sorted position.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		LogUtils.d("StringA==" + signParams.toString());
		// The sign is computed last because it covers every field set above; changing any of them
		// afterwards breaks it.
		req.sign = genAppSign(signParams);
	}

	// / <summary>
	// / 调起微信支付
	// / </summary>
	private void sendPayReq() {
		// Registers again because genPayReq may have changed the app id after the registration in
		// onCreate.
		msgApi.registerApp(Constant.WX_APP_ID);
		msgApi.sendReq(req);
	}

	/**
	 * 生成appsign(MD5加密的签名)
	 */
	private String genAppSign(List<NameValuePair> params) {
		// Joins each pair as name=value& and then appends key= and the key text. For example,
		// pairs a=1 and b=2 give "a=1&b=2&key=" plus the key, which is hashed with MD5 and
		// upper-cased.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WX_API_KEY");

		String appSign = sb.toString();
		// 加密
		appSign = MD5.getMessageDigestWx(appSign.getBytes()).toUpperCase();
		LogUtils.d("MD5加密后＝＝" + appSign);
		return appSign;
	}

	// ------------------------------------------------------------------------------------------------------------------

	// ---------------------------------------------------------------Definition
	// of the methods in the presentation logic.---------------------------------------------------------------
	// /初始化 Id,并注册点击监听
	private void initId() {
		// TextView
		tv_park_name = (TextView) findViewById(R.id.tv_park_name);
		tv_product_type = (TextView) findViewById(R.id.tv_product_type);
		tv_car_number = (TextView) findViewById(R.id.tv_car_number);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_time_long = (TextView) findViewById(R.id.tv_time_long);
		tv_stop_time = (TextView) findViewById(R.id.tv_stop_time);
		tv_order_money = (TextView) findViewById(R.id.tv_order_money);
		tv_zhyue_money = (TextView) findViewById(R.id.tv_zhyue_money);
		// RelativeLayout
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_pay_zhyue_or = (RelativeLayout) findViewById(R.id.rl_pay_zhyue_or);
		rl_pay_wx_or = (RelativeLayout) findViewById(R.id.rl_pay_wx_or);
		rl_pay_zfb_or = (RelativeLayout) findViewById(R.id.rl_pay_zfb_or);
		pay_zhyue_or = (TextView) findViewById(R.id.pay_zhyue_or);
		pay_wx_or = (TextView) findViewById(R.id.pay_wx_or);
		pay_zfb_or = (TextView) findViewById(R.id.pay_zfb_or);
		tv_sure_pay = (TextView) findViewById(R.id.tv_sure_pay);
		// 监听
		rl_back.setOnClickListener(this);
		rl_pay_zhyue_or.setOnClickListener(this);
		rl_pay_wx_or.setOnClickListener(this);
		rl_pay_zfb_or.setOnClickListener(this);
		tv_sure_pay.setOnClickListener(this);

	}

	@Override
	public void onClick(View arg0) {
		// Parsing runs before the switch on every click, including back. moneyYuan drops the
		// Chinese characters and then the first remaining character; moneyFen comes from
		// removeHanZhi. Before the price reply arrives, the label still holds the layout's text.
		String moneyShow = tv_order_money.getText().toString();
		// 格式化金额
		moneyYuan = RrParkTools.removeHanZhiOnly(moneyShow);
		moneyYuan = moneyYuan.substring(1, moneyYuan.length());
		LogUtils.d("＝＝＝＝格式化moneyYuan：＝＝＝＝＝" + moneyYuan);
		moneyFen = RrParkTools.removeHanZhi(moneyShow);
		LogUtils.d("＝＝＝＝格式化moneyFen：＝＝＝＝＝" + moneyFen);
		switch (arg0.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.rl_pay_zhyue_or:
			// Each payment row highlights its own label and resets the other two; flagStr keeps
			// the choice until another row is tapped.
			flagStr = 1;
			pay_zhyue_or.setBackground((getResources()
					.getDrawable(R.drawable.button_down)));
			pay_zfb_or.setBackground((getResources()
					.getDrawable(R.drawable.button_nor)));
			pay_wx_or.setBackground((getResources()
					.getDrawable(R.drawable.button_nor)));
			break;
		case R.id.rl_pay_zfb_or:
			flagStr = 2;
			pay_zhyue_or.setBackground((getResources()
					.getDrawable(R.drawable.button_nor)));
			pay_zfb_or.setBackground((getResources()
					.getDrawable(R.drawable.button_down)));
			pay_wx_or.setBackground((getResources()
					.getDrawable(R.drawable.button_nor)));
			break;
		case R.id.rl_pay_wx_or:
			flagStr = 3;
			pay_zhyue_or.setBackground((getResources()
					.getDrawable(R.drawable.button_nor)));
			pay_zfb_or.setBackground((getResources()
					.getDrawable(R.drawable.button_nor)));
			pay_wx_or.setBackground((getResources()
					.getDrawable(R.drawable.button_down)));
			break;
		case R.id.tv_sure_pay:
			// Confirm acts on the last row tapped; with none tapped, flagStr is 0 and only the
			// final toast shows.
			if (flagStr == 1) {
				// 购买停车卡，账户支付
				progressDialogZh = new ProgressDialog(ProductOrderDetailsAty.this);
				progressDialogZh.setMessage("开启账户余额支付中...");
				progressDialogZh.setCancelable(true);
				progressDialogZh.show();
				// Balance payment sends the amount in yuan, the product ids and the covered dates.
				ParkCardPayZhye(token, userid, moneyYuan, Product_id,
						parking_key_id, car_id, "停车卡", target_dates);
			} else if (flagStr == 2) {
				ToastUtils.ShowRrParkToast(ProductOrderDetailsAty.this,
						"暂不支持支付宝支付！");
			} else if (flagStr == 3) {
				// 购买停车卡，微信支付
				// 准备订单商品信息（保存信息用于 “订单支付完成”页面的展示）
				SharePrefrancesUtil.saveSharePreString(
						ProductOrderDetailsAty.this, "order_card_parkname",
						parking_name);// 车场
				SharePrefrancesUtil.saveSharePreString(
						ProductOrderDetailsAty.this, "order_card_productname",
						product_name);// 套餐
				SharePrefrancesUtil.saveSharePreString(
						ProductOrderDetailsAty.this, "order_card_carnum",
						car_num);// 车牌
				SharePrefrancesUtil.saveSharePreString(
						ProductOrderDetailsAty.this, "order_card_starttime",
						start_time);// 起始时间
				SharePrefrancesUtil.saveSharePreString(
						ProductOrderDetailsAty.this, "order_card_endtime",
						end_time);// 截至时间
				SharePrefrancesUtil.saveSharePreString(
						ProductOrderDetailsAty.this,
						"order_card_ordermoney", totalPrice + "元");
				if (countStr == 1) {//停车卡
					SharePrefrancesUtil.saveSharePreString(
							ProductOrderDetailsAty.this,
							"order_card_timelong", time_long + "天");
				} else if (countStr == 30) {//月卡
					SharePrefrancesUtil.saveSharePreString(
							ProductOrderDetailsAty.this,
							"order_card_timelong", "一个月");
				}
				// 获取Ip地址
				localHostIp = RrParkTools.getLocalHostIp();
				// 通知Url
				String notify_url = URLConstant.URL_PAY_WEIXIN_PARKINGCARD_URL;
				// 开启支付，等待…
				progressDialog = new ProgressDialog(ProductOrderDetailsAty.this);
				progressDialog.setMessage("开启微信支付中...");
				progressDialog.setCancelable(true);// 设置进度条是否可以按退回键取消
				progressDialog.show();
				// 开启微信 支付
				ParkCardPayWeixin(token, userid, moneyFen, localHostIp, "停车卡",
						trade_type, "", notify_url, Product_id, parking_key_id,
						car_id, target_dates);
			} else {
				ToastUtils.ShowRrParkToast(ProductOrderDetailsAty.this,
						"请选择支付方式！");
			}
			break;
		default:
			break;
		}
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	// ---------------------------------------------------------------Definition
	// of the methods in the data logic.---------------------------------------------------------------
	@Override
	public void handMessage(Message msg) {
		super.handMessage(msg);
		String result;
		switch (msg.what) {
		// Replies are judged by result_code; 2000 means success, and a non-numeric code makes
		// Integer.parseInt throw. Inside the try, any parsing failure is swallowed and the balance
		// label keeps its old text. Other codes show the reply's content as a toast.
		case TAG_QUERY_MONEY:// 账户余额
			result = msg.getData().getString("TAG_QUERY_MONEY");
			LogUtils.d("query_money===" + result);
			if (!TextUtils.isEmpty(result)) {
				String status = JSONTools.getMsg("result_code", result);
				if (Integer.parseInt(status) == 2000) {
					try {
						AccountMoneyBean account = (AccountMoneyBean) JSONTools.parseObject(result,
								AccountMoneyBean.class);
						String moneyShow = account.getObject()
								.getAccount_balance();
						// The balance is also saved under account_money for use after this screen.
						SharePrefrancesUtil.saveSharePreString(ProductOrderDetailsAty.this,
								"account_money", moneyShow);
						LogUtils.d("账户余额＝＝＝" + moneyShow);
						tv_zhyue_money.setText(moneyShow + "元");
					} catch (Exception e) {
					}
				} else {
					String info = JSONTools.getMsg("content", result);
					ToastUtils.ShowToast(ProductOrderDetailsAty.this, info);
				}
			}
			break;
		// On 2000 the price sets both totalPrice and the order-money label that onClick parses
		// later; other codes are ignored without any message.
		case TAG_CALCULATE_PRICE://计算下单价格
			result = msg.getData().getString("TAG_CALCULATE_PRICE");
			LogUtils.d("calculate_price===" + result);
			if (!TextUtils.isEmpty(result)) {
				String status = JSONTools.getMsg("result_code", result);
				if (Integer.parseInt(status) == 2000) {
					CalculatePriceBean priceAll = (CalculatePriceBean) JSONTools.parseObject(result,
							CalculatePriceBean.class);
					CalculatePriceObjectBean price = priceAll.getObject();
					totalPrice = price.getPrice();
					tv_order_money.setText("订单金额：" + totalPrice + "元");
				}
			}
			break;
		case TAG_PARKCARD_PAYWX://购买停车卡：微信支付
			result = msg.getData().getString("TAG_PARKCARD_PAYWX");
			LogUtils.d("pay_parkcard_weixin===" + result);
			if (!TextUtils.isEmpty(result)) {
				String status = JSONTools.getMsg("result_code", result);
				if (Integer.parseInt(status) == 2000) {
					WXPayBean WXpayInfo = (WXPayBean) JSONTools.parseObject(result,
							WXPayBean.class);
					WXObjectBean WXObject = WXpayInfo.getObject();
					if (!WXObject.equals("")) {
						String appId = WXObject.getAppid();
						String partnerId = WXObject.getPartnerid();
						String prepayId = WXObject.getPrepayid();
						LogUtils.d("appid=" + appId + "partnerid"
								+ partnerId + "prepayid" + prepayId);
						// 设置微信回调类型为：3-月卡/停车卡微信支付
						SharePrefrancesUtil.saveSharePreInt(ProductOrderDetailsAty.this,
								"wx_launch_type", 3);
						// 拿到Prepay后发起微信支付流程
						genPayReq(prepayId, partnerId, appId);
						sendPayReq();
						// 关闭进度条
						progressDialog.dismiss();
					}
				} else {
					// 关闭进度条
					progressDialog.dismiss();
					// On a non-2000 code the dialog is closed and the reply's content is shown; an
					// empty reply leaves the dialog open.
					String info = JSONTools.getMsg("content", result);
					ToastUtils.ShowToast(ProductOrderDetailsAty.this, info);
				}
			}
			break;
		case TAG_PARKCARD_PAYZHYE://购买停车卡：账户余额支付
			progressDialogZh.dismiss();
			result = msg.getData().getString("TAG_PARKCARD_PAYZHYE");
			LogUtils.d("parkcard_payzhye===" + result);
			if (!TextUtils.isEmpty(result)) {
				String status = JSONTools.getMsg("result_code", result);
				if (Integer.parseInt(status) == 2000) {
					ToastUtils.ShowRrParkToast(ProductOrderDetailsAty.this, "账户余额支付成功！");
					// 支付成功跳转订单支付完成页面显示
					Intent intent = new Intent(ProductOrderDetailsAty.this,
							ProductPayShowActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("key", "account_money");
					bundle.putString("parking_name", parking_name);
					bundle.putString("product_name", product_name);
					bundle.putString("car_num", car_num);
					bundle.putString("Start_time", start_time);
					bundle.putString("End_time", end_time);
					bundle.putInt("time_long", time_long);
					bundle.putInt("countStr", countStr);
					bundle.putString("paytype", "账户余额支付");
					// charge is the yuan amount parsed from the label at the moment confirm was
					// tapped.
					bundle.putString("charge", moneyYuan);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					String info = JSONTools.getMsg("content", result);
					ToastUtils.ShowToast(ProductOrderDetailsAty.this, info);
				}
			}

			break;

		default:
			break;
		}
	}

}
