/*
 * Login screen: validates a phone number and password, hashes the password with MD5 and passes
 * both to Login while a cancellable progress dialog is shown. handMessage receives the JSON reply
 * as a TAG_LOGIN message. On a success result_code it saves the phone under "id" and the returned
 * token under "token" in shared preferences. It then either starts MainActivity or sends a
 * "LoginActivity" broadcast, depending on the flag extra, and finishes. Other buttons clear the
 * input fields or open the forgot-password and registration screens.
 */
package com.welrobex.renrenpark.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.constant.Constant.ResultCode;
import com.welrobex.renrenpark.tool.JSONTools;
import com.welrobex.renrenpark.tool.LogUtils;
import com.welrobex.renrenpark.tool.MD5;
import com.welrobex.renrenpark.tool.RrParkTools;
import com.welrobex.renrenpark.tool.SharePrefrancesUtil;
import com.welrobex.renrenpark.tool.ToastUtils;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements OnClickListener {
	private TextView tv_forgot_pwd, tv_login, tv_regist;
	private RelativeLayout rl_back;
	private EditText phone_edit, pwd_edit;
	/**
	 * Kept as a field because handMessage saves it after a successful login; it holds the value
	 * last submitted from onClick.
	 */
	private String phone;
	private TextView clear_pwd_btn, btn_clear_phone;
	private ProgressDialog progressDialog;
	private InputMethodManager manager;
	/**
	 * True when the activity is started with the "flag" extra, as ForgotPwdNextAty does after a
	 * reset; it decides whether a successful login opens MainActivity or only sends a broadcast.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Intent intent = getIntent();
		if (!intent.equals("")) {
			// getBooleanExtra returns false when the extra is absent.
			flag = intent.getBooleanExtra("flag", false);
		}
		initID();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// A press that reaches the activity itself hides the keyboard; the focus and token checks
		// keep a null token from being passed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);

	}

	/**
	 * Must run after setContentView; all six clickable views are routed to this activity's
	 * onClick.
	 */
	private void initID() {

		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		pwd_edit = (EditText) findViewById(R.id.pwd_edit);
		tv_forgot_pwd = (TextView) findViewById(R.id.tv_forgot_pwd);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_regist = (TextView) findViewById(R.id.tv_regist);
		btn_clear_phone = (TextView) findViewById(R.id.btn_clear_phone);
		clear_pwd_btn = (TextView) findViewById(R.id.clear_pwd_btn);

		rl_back.setOnClickListener(this);
		btn_clear_phone.setOnClickListener(this);
		clear_pwd_btn.setOnClickListener(this);
		tv_forgot_pwd.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		tv_regist.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.clear_pwd_btn:
			// 清除密码输入框内容
			pwd_edit.setText("");
			break;
		case R.id.btn_clear_phone:
			phone_edit.setText("");
			break;
		case R.id.tv_login:
			// 登录按钮
			phone = phone_edit.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				ToastUtils.ShowToast(LoginActivity.this, "手机号不能为空");
			} else {
				if (!RrParkTools.isMobileNO(phone)) {
					ToastUtils.ShowToast(LoginActivity.this, "请输入正确的手机号");
				} else {
					String pwd = pwd_edit.getText().toString().trim();
					if (TextUtils.isEmpty(pwd)) {
						ToastUtils.ShowToast(LoginActivity.this, "密码不能为空");
					} else {
						if (!RrParkTools.isPassWordNO(pwd)) {
							ToastUtils.ShowToast(LoginActivity.this, "密码为6-12位数字或字母的组合，请重新输入");
						} else {
							pwd = MD5.getMessageDigestHashString(pwd);
							progressDialog = new ProgressDialog(LoginActivity.this);
							progressDialog.setMessage("正在登录...");
							// Unlike the reset screen, this dialog can be dismissed by the user;
							// handMessage calls dismiss again when the reply arrives.
							progressDialog.setCancelable(true);
							progressDialog.show();
							Login(phone, pwd);
						}
					}
				}
			}
			break;
		case R.id.tv_forgot_pwd:
			Intent intentForgot = new Intent(LoginActivity.this, ForgotPwdActivity.class);
			startActivity(intentForgot);
			break;
		case R.id.tv_regist:
			Intent intentRegist = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intentRegist);
			break;
		}

	}

	@Override
	public void handMessage(Message msg) {

		super.handMessage(msg);
		switch (msg.what) {

		// 登录
		case TAG_LOGIN:
			Bundle bundleLogin = msg.getData();
			String jsonStrLogin = bundleLogin.getString("TAG_LOGIN");
			// progressDialog is only assigned in onClick, so this step relies on a TAG_LOGIN
			// message following a submit from this screen.
			progressDialog.dismiss();
			String loginResult = JSONTools.getMsg("result_code", jsonStrLogin);
			// parseInt throws NumberFormatException when the extracted result_code is not a
			// numeric string.
			int loginReInt = Integer.parseInt(loginResult);
			if (loginReInt == ResultCode.SUCCESS) {
				// 登录成功，保存手机号和token
				ToastUtils.ShowRrParkToast(LoginActivity.this, getResources().getString(R.string.text_loginSucceed));
				// The saved phone is the field value read in onClick at submit time, not a value
				// taken from the reply.
				SharePrefrancesUtil.saveSharePreString(LoginActivity.this, "id", phone);
				LogUtils.d("phone的值Login＝＝＝" + phone);
				String tokenStr = JSONTools.getMsg("token", jsonStrLogin);
				SharePrefrancesUtil.saveSharePreString(this, "token", tokenStr);
				// With flag true, as after a password reset, MainActivity is started; otherwise
				// receivers registered for the "LoginActivity" action are notified.
				if (flag) {
					startActivity(new Intent(this, MainActivity.class));
				} else {
					sendBroadcast(new Intent("LoginActivity"));
				}
				// finish runs in both branches, so after a successful login this screen leaves the
				// back stack.
				finish();

			} else if (loginReInt == ResultCode.USERNAME_OR_PASSWORD_NO_MATCH) {
				ToastUtils.ShowRrParkToast(LoginActivity.this, getResources().getString(R.string.code5002));
			} else if (loginReInt == ResultCode.USERNAME_CAN_NOT_FOUND) {
				ToastUtils.ShowRrParkToast(LoginActivity.this, getResources().getString(R.string.code5002));
			}
			break;
		}

	}
}
