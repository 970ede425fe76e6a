/*
 * Builds the personal-center screen: it shows the login state kept in shared preferences, loads
 * the account balance, a service hotline number and the list of bound cars from the server, and
 * sends taps on its rows to other screens. onCreateView inflates the layout and initID binds the
 * views, so every view exists before onResume touches it. Each onResume calls isLogin to re-read
 * the stored token and id. When both are non-empty it fires three independent POST requests, whose
 * non-empty replies go through setMessage to handMessage, which parses the JSON and updates the
 * views or serverPhone. An empty reply to any request is treated as an expired login and offers to
 * clear the stored token and id, the same keys that logging out clears.
 */
package com.welrobex.renrenpark.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.activity.FeedbackActivity;
import com.welrobex.renrenpark.activity.LoginActivity;
import com.welrobex.renrenpark.activity.ModifyPwdActivity;
import com.welrobex.renrenpark.activity.MyAccountActivity;
import com.welrobex.renrenpark.activity.MyCarActivity;
import com.welrobex.renrenpark.activity.MyOrderMainActivity;
import com.welrobex.renrenpark.bean.AccountMoneyBean;
import com.welrobex.renrenpark.bean.MyCarBundDetailB;
import com.welrobex.renrenpark.bean.MyCarBundObject;
import com.welrobex.renrenpark.constant.Constant.ResultCode;
import com.welrobex.renrenpark.constant.URLConstant;
import com.welrobex.renrenpark.tool.JSONTools;
import com.welrobex.renrenpark.tool.LogUtils;
import com.welrobex.renrenpark.tool.SharePrefrancesUtil;
import com.welrobex.renrenpark.tool.ToastUtils;
import com.welrobex.renrenpark.view.SimpleDialog;

import java.util.List;

/**
 * 个人中心
 */

public class MeFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Root of the inflated layout; initID looks up every child in it, so it must be assigned
	 * before initID runs.
	 */
	private View view;
	private RelativeLayout rl_my_carplace, rl_login_layout, rl_modify_pwd,
			rl_service_phone, rl_adear_back, rl_myAccount_layout,
			rl_myCar_layout, rl_my_order;
	private LinearLayout ll_exit_layout;
	private ImageView iv_user_img, iv_level_img;
	private TextView tv_show_money, tv_exitLogin, tv_level_name,
			tv_user_phone, tv_no_phone_text, tv_no_login_text, tv_isOrBand,
			tv_login_back;
	/**
	 * Rebuilt on every onResume from the token and id just read, so requests always carry the
	 * current credentials.
	 */
	private RequestParams queryMoneyParams, servicePhoneParams,
			myCarNumberFindParams;
	/**
	 * sharePreToken and userId are refreshed by isLogin with a null default when the keys are
	 * absent; moneyShow holds the last balance parsed in handMessage.
	 */
	private String moneyShow, sharePreToken, userId;
	/**
	 * Used by the call dialog and passed to FeedbackActivity; it keeps this default until a
	 * service-phone reply is parsed successfully in handMessage.
	 */
	private String serverPhone = "00000000000";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_me_copy, container, false);
		initID();
		return view;
	}

	/**
	 * Loads the token and id into fields and switches the header between the logged-in views
	 * (level icon, level name, id text, exit row) and the not-logged-in prompts. The branch is
	 * chosen by IsLogined, not by the two values read here, so the header can show the logged-in
	 * state while onResume still sends no requests because the token or id is empty.
	 */
	private void isLogin() {
		sharePreToken = SharePrefrancesUtil.getSharePreString(getActivity(),
				"token", null);
		userId = SharePrefrancesUtil.getSharePreString(getActivity(), "id",
				null);
		LogUtils.d("userId＝＝＝" + userId);
		if (SharePrefrancesUtil.IsLogined(getActivity())) {
			iv_level_img.setVisibility(View.VISIBLE);
			tv_level_name.setVisibility(View.VISIBLE);
			tv_user_phone.setVisibility(View.VISIBLE);
			// The text shown is the stored "id" value, read with an empty-string default rather
			// than the null used above.
			tv_user_phone.setText(SharePrefrancesUtil.getSharePreString(
					getActivity(), "id", ""));
			ll_exit_layout.setVisibility(View.VISIBLE);
			tv_no_login_text.setVisibility(View.GONE);
			tv_no_phone_text.setVisibility(View.GONE);
			tv_login_back.setVisibility(View.GONE);
		} else {
			iv_level_img.setVisibility(View.GONE);
			tv_level_name.setVisibility(View.GONE);
			tv_user_phone.setVisibility(View.GONE);
			ll_exit_layout.setVisibility(View.GONE);
			tv_no_login_text.setVisibility(View.VISIBLE);
			tv_no_phone_text.setVisibility(View.VISIBLE);
			tv_login_back.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// isLogin has to run first because it fills sharePreToken and userId, which the request
		// block below checks and sends.
		isLogin();
		if (SharePrefrancesUtil.IsLogined(getActivity())) {
			// If either value is empty, nothing is requested and the balance and car texts keep
			// whatever they showed before.
			if (!TextUtils.isEmpty(sharePreToken)
					&& !TextUtils.isEmpty(userId)) {
				queryMoneyParams = QueryMoneyParams(sharePreToken, userId);
				servicePhoneParams = ServicePhoneParams(sharePreToken, userId);
				myCarNumberFindParams = MyCarNumberFindParams(sharePreToken,
						userId);
				// The three requests do not wait for each other, so replies can be handled in any
				// order; each handMessage case updates only its own view or field, so the order
				// does not change the result.
				new HttpUtils().send(HttpRequest.HttpMethod.POST,
						URLConstant.URL_QUERY_MONEY,
						queryMoneyParams, new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								// A network failure is only logged, so the balance text keeps its
								// previous value.
								LogUtils.d("异常：" + arg1);
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// An empty body is taken as an expired login. Any other body,
								// including an error JSON, is handed on to handMessage.
								if (responseInfo.result.equals("")) {
									SimpleDialog dialog = new SimpleDialog(
											getActivity(), true);
									dialog.setMessage("您的登录已失效， 请重新登录！");
									dialog.setOnClickListener(new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Only BUTTON3 (the neutral-button constant) clears
											// the token and id to empty strings and opens
											// LoginActivity; any other button leaves the stored
											// credentials as they are. On return, onResume runs
											// isLogin again with the cleared values.
											if (which == DialogInterface.BUTTON3) {
												SharePrefrancesUtil
														.saveSharePreString(
																getActivity(),
																"token", "");
												SharePrefrancesUtil
														.saveSharePreString(
																getActivity(),
																"id", "");
												startActivity(new Intent(
														getActivity(),
														LoginActivity.class));
											}
										}
									});
									dialog.show();
								} else {
									// The what and the key "TAG_QUERY_MONEY" must match the case and bundle key
									// read in handMessage, or the balance is never shown.
									setMessage(TAG_QUERY_MONEY, "TAG_QUERY_MONEY",
											responseInfo.result);
								}
							}
						});
				// Fetches the hotline number; same expired-login handling as the balance request.
				new HttpUtils().send(HttpRequest.HttpMethod.POST,
						URLConstant.URL_GETSERVICE_PHONE,
						servicePhoneParams, new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								LogUtils.d("异常：" + arg1);
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// Each request can show its own expiry dialog, so a lapsed session
								// can raise up to three dialogs in one onResume.
								if (responseInfo.result.equals("")) {
									SimpleDialog dialog = new SimpleDialog(
											getActivity(), true);
									dialog.setMessage("您的登录已失效， 请重新登录！");
									dialog.setOnClickListener(new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (which == DialogInterface.BUTTON3) {
												SharePrefrancesUtil
														.saveSharePreString(
																getActivity(),
																"token", "");
												SharePrefrancesUtil
														.saveSharePreString(
																getActivity(),
																"id", "");
												startActivity(new Intent(
														getActivity(),
														LoginActivity.class));
											}
										}
									});
									dialog.show();
								} else {
									// The what and the key "TAG_SERVICE_PHONE" pair with the case in
									// handMessage that replaces serverPhone.
									setMessage(TAG_SERVICE_PHONE, "TAG_SERVICE_PHONE",
											responseInfo.result);
								}
							}
						});
				// Fetches the cars bound to this user; the reply also decides the binding text
				// under the car row.
				new HttpUtils().send(HttpRequest.HttpMethod.POST,
						URLConstant.URL_CARNUMBER_FIND,
						myCarNumberFindParams, new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								LogUtils.d("异常：" + arg1);
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								if (responseInfo.result.equals("")) {
									SimpleDialog dialog = new SimpleDialog(
											getActivity(), true);
									dialog.setMessage("您的登录已失效， 请重新登录！");
									dialog.setOnClickListener(new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (which == DialogInterface.BUTTON3) {
												SharePrefrancesUtil
														.saveSharePreString(
																getActivity(),
																"token", "");
												SharePrefrancesUtil
														.saveSharePreString(
																getActivity(),
																"id", "");
												startActivity(new Intent(
														getActivity(),
														LoginActivity.class));
											}
										}
									});
									dialog.show();
								} else {
									// The what and the key "TAG_CARNUMBER_FIND" pair with the car-binding case
									// in handMessage.
									setMessage(TAG_CARNUMBER_FIND, "TAG_CARNUMBER_FIND",
											responseInfo.result);
								}
							}
						});
			} else {
				LogUtils.d("token和userId无值");
			}
		} else {
			// Clears the balance and car texts so values from a previous session are not left on
			// screen while logged out.
			tv_isOrBand.setText("");
			tv_show_money.setText("");
		}
	}

	/**
	 * Must run after view is inflated. It registers this fragment as the click listener on nine
	 * views, all of which are dispatched by id in onClick.
	 */
	private void initID() {
		ll_exit_layout = (LinearLayout) view.findViewById(R.id.ll_exit_layout);
		rl_my_carplace = (RelativeLayout) view
				.findViewById(R.id.rl_my_carplace);
		rl_login_layout = (RelativeLayout) view
				.findViewById(R.id.rl_login_layout);
		rl_modify_pwd = (RelativeLayout) view.findViewById(R.id.rl_modify_pwd);
		rl_service_phone = (RelativeLayout) view
				.findViewById(R.id.rl_service_phone);
		rl_adear_back = (RelativeLayout) view.findViewById(R.id.rl_adear_back);
		rl_myAccount_layout = (RelativeLayout) view
				.findViewById(R.id.rl_myAccount_layout);
		rl_myCar_layout = (RelativeLayout) view
				.findViewById(R.id.rl_myCar_layout);
		rl_my_order = (RelativeLayout) view.findViewById(R.id.rl_my_order);

		tv_show_money = (TextView) view.findViewById(R.id.tv_show_money);
		tv_exitLogin = (TextView) view.findViewById(R.id.tv_exitLogin);
		tv_level_name = (TextView) view.findViewById(R.id.tv_level_name);
		tv_user_phone = (TextView) view.findViewById(R.id.tv_user_phone);
		tv_no_phone_text = (TextView) view.findViewById(R.id.tv_no_phone_text);
		tv_no_login_text = (TextView) view.findViewById(R.id.tv_no_login_text);
		tv_isOrBand = (TextView) view.findViewById(R.id.tv_isOrBand);
		tv_login_back = (TextView) view.findViewById(R.id.tv_login_back);

		iv_user_img = (ImageView) view.findViewById(R.id.iv_user_img);
		iv_level_img = (ImageView) view.findViewById(R.id.iv_level_img);

		rl_my_carplace.setOnClickListener(this);
		rl_login_layout.setOnClickListener(this);
		rl_modify_pwd.setOnClickListener(this);
		rl_service_phone.setOnClickListener(this);
		rl_myAccount_layout.setOnClickListener(this);
		rl_myCar_layout.setOnClickListener(this);
		rl_adear_back.setOnClickListener(this);
		rl_my_order.setOnClickListener(this);
		tv_exitLogin.setOnClickListener(this);
	}

	/**
	 * Most rows open their own screen when logged in and LoginActivity otherwise, each with the
	 * same enter and exit animation pair.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The login row acts only when logged out; a tap while logged in does nothing.
		case R.id.rl_login_layout:
			if (!SharePrefrancesUtil.IsLogined(getActivity())) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
				getActivity().overridePendingTransition(
						R.anim.anim_activity_in, R.anim.anim_activity_out);
			}
			break;
		case R.id.rl_myAccount_layout:
			if (SharePrefrancesUtil.IsLogined(getActivity())) {
				Intent intentAccount = new Intent(getActivity(),
						MyAccountActivity.class);
				startActivity(intentAccount);
				getActivity().overridePendingTransition(
						R.anim.anim_activity_in, R.anim.anim_activity_out);
			} else {
				Intent intentAccountLogin = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intentAccountLogin);
				getActivity().overridePendingTransition(
						R.anim.anim_activity_in, R.anim.anim_activity_out);
			}
			break;
		case R.id.rl_myCar_layout:
			if (SharePrefrancesUtil.IsLogined(getActivity())) {
				startActivity(new Intent(getActivity(), MyCarActivity.class));
				getActivity().overridePendingTransition(
						R.anim.anim_activity_in, R.anim.anim_activity_out);
			} else {
				Intent intentMycarLogin = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intentMycarLogin);
				getActivity().overridePendingTransition(
						R.anim.anim_activity_in, R.anim.anim_activity_out);
			}

			break;
		case R.id.rl_my_order:
			if (SharePrefrancesUtil.IsLogined(getActivity())) {
				startActivity(new Intent(getActivity(),
						MyOrderMainActivity.class));
				getActivity().overridePendingTransition(
						R.anim.anim_activity_in, R.anim.anim_activity_out);
			} else {
				Intent intentMyorderLogin = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intentMyorderLogin);
				getActivity().overridePendingTransition(
						R.anim.anim_activity_in, R.anim.anim_activity_out);
			}

			break;
		case R.id.rl_modify_pwd:
			if (SharePrefrancesUtil.IsLogined(getActivity())) {
				Intent intentPwd = new Intent(getActivity(),
						ModifyPwdActivity.class);
				startActivity(intentPwd);
				getActivity().overridePendingTransition(
						R.anim.anim_activity_in, R.anim.anim_activity_out);
			} else {
				Intent intentModifyPwd = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intentModifyPwd);
				getActivity().overridePendingTransition(
						R.anim.anim_activity_in, R.anim.anim_activity_out);
			}

			break;
		case R.id.rl_service_phone:
			// The confirmation text uses serverPhone at the time of the tap, so before the
			// service-phone reply is handled it shows the default.
			if (SharePrefrancesUtil.IsLogined(getActivity())) {
				SimpleDialog dialog = new SimpleDialog(getActivity(), false);
				dialog.setMessage("即将拨打蓝桥出行免费服务热线" + serverPhone + "，可以继续吗？");
				dialog.setOnClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only BUTTON1 places the call. ACTION_CALL dials at once instead of
						// opening the dialer, which on Android needs the CALL_PHONE permission.
						if (which == DialogInterface.BUTTON1) {
							Intent intent = new Intent(
									Intent.ACTION_CALL,
									Uri.parse("tel:" + serverPhone));
							startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.anim_activity_in,
									R.anim.anim_activity_out);
						}
					}
				});
				dialog.show();
			} else {
				Intent intentService = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intentService);
				getActivity().overridePendingTransition(
						R.anim.anim_activity_in, R.anim.anim_activity_out);
			}

			break;
		case R.id.rl_adear_back:
			if (SharePrefrancesUtil.IsLogined(getActivity())) {
				Intent intent = new Intent(getActivity(),
						FeedbackActivity.class);
				// FeedbackActivity receives the current hotline under the "server_phone" key.
				intent.putExtra("server_phone", serverPhone);
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.anim_activity_in, R.anim.anim_activity_out);
			} else {
				Intent intentAdearBack = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intentAdearBack);
				getActivity().overridePendingTransition(
						R.anim.anim_activity_in, R.anim.anim_activity_out);
			}

			break;
		// Logging out needs no server call; it happens entirely in the dialog callback below.
		case R.id.tv_exitLogin:
			SimpleDialog dialogLogin = new SimpleDialog(getActivity(), false);
			dialogLogin.setOnClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					// BUTTON1 resets the header the same way isLogin's logged-out branch does,
					// then empties the id and token and the balance and car texts. BUTTON2 only
					// cancels the dialog.
					case DialogInterface.BUTTON1:
						iv_level_img.setVisibility(View.GONE);
						tv_level_name.setVisibility(View.GONE);
						tv_user_phone.setVisibility(View.GONE);
						ll_exit_layout.setVisibility(View.GONE);
						tv_no_login_text.setVisibility(View.VISIBLE);
						tv_no_phone_text.setVisibility(View.VISIBLE);
						tv_login_back.setVisibility(View.VISIBLE);
						SharePrefrancesUtil.saveSharePreString(getActivity(),
								"id", "");
						SharePrefrancesUtil.saveSharePreString(getActivity(),
								"token", "");
						tv_isOrBand.setText("");
						tv_show_money.setText("");
						break;
					case DialogInterface.BUTTON2:
						dialog.cancel();
						break;
					default:
						break;
					}
				}
			});
			dialogLogin.show();

			break;
		// When logged in this row only shows a toast; no screen opens.
		case R.id.rl_my_carplace:
			if (SharePrefrancesUtil.IsLogined(getActivity())) {
				ToastUtils.ShowRrParkToast(getActivity(), "即将上线...");
			} else {
				Intent intentMyorderLogin = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intentMyorderLogin);
				getActivity().overridePendingTransition(
						R.anim.anim_activity_in, R.anim.anim_activity_out);
			}
			break;
		}
	}

	/**
	 * Sends a broadcast with the action "EXITAPP"; any receiver registered for that action gets
	 * it.
	 */
	@SuppressWarnings("unused")
	private void exitApp() {
		// 发送退出应用广播
		Intent intent = new Intent();
		intent.setAction("EXITAPP");
		getActivity().sendBroadcast(intent);
	}

	@Override
	public void handMessage(Message msg) {
		super.handMessage(msg);
		String jsonStr;
		// The cases match the what values that the onResume callbacks pass to setMessage, and each
		// reads its JSON from the bundle under the same string key.
		switch (msg.what) {
		case TAG_SERVICE_PHONE:
			jsonStr = msg.getData().getString("TAG_SERVICE_PHONE");
			LogUtils.d("server_phone===" + jsonStr);
			if (!TextUtils.isEmpty(jsonStr)) {
				try {
					// serverPhone becomes the "phone" value of the reply. A parse exception is
					// swallowed, so the previous number stays.
					serverPhone = JSONTools.getMsg("phone", jsonStr);
				} catch (Exception e) {
				}
			}
			break;
		case TAG_QUERY_MONEY:
			jsonStr = msg.getData().getString("TAG_QUERY_MONEY");
			LogUtils.d("user_money===" + jsonStr);
			if (!TextUtils.isEmpty(jsonStr)) {
				// The balance is shown only when result_code parses to ResultCode.SUCCESS; any
				// other code leaves the text unchanged.
				String moneyResult = JSONTools.getMsg("result_code", jsonStr);
				if (Integer.parseInt(moneyResult) == ResultCode.SUCCESS) {
					try {
						AccountMoneyBean parseObject = JSONTools.parseObject(
								jsonStr, AccountMoneyBean.class);
						moneyShow = parseObject.getObject()
								.getAccount_balance();
						// The balance is also cached under "account_money", so it stays available
						// without another request.
						SharePrefrancesUtil.saveSharePreString(getActivity(),
								"account_money", moneyShow);
						LogUtils.d("账户余额＝＝＝" + moneyShow);
						// A balance of "12.50" is shown as "12.50元".
						tv_show_money.setText(moneyShow + "元");
					} catch (Exception e) {
					}
				}
			} else {
				LogUtils.d("无json");
			}
			break;
		case TAG_CARNUMBER_FIND:
			jsonStr = msg.getData().getString("TAG_CARNUMBER_FIND");
			LogUtils.d("carNumber===" + jsonStr);
			if (!TextUtils.isEmpty(jsonStr)) {
				// The whole raw JSON is cached under "user_car_number" before it is parsed.
				SharePrefrancesUtil.saveSharePreString(getActivity(),
						"user_car_number", jsonStr);
				MyCarBundDetailB parseObject = JSONTools.parseObject(jsonStr,
						MyCarBundDetailB.class);
				List<MyCarBundObject> mbLists = parseObject.getObject();
				// The count is the size of the parsed list; a reply holding two car objects shows
				// "您已经绑定2辆车".
				tv_isOrBand.setText("您已经绑定" + mbLists.size() + "辆车");
			} else {
				// An empty reply shows the text_noBundCar string instead of a count.
				tv_isOrBand.setText(getActivity().getResources().getString(
						R.string.text_noBundCar));
			}
			break;
		}
	}
}
