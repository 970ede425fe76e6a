/*
 * Starts a password reset by verifying the user's phone number with an SMS code. Asking for a code
 * validates the number, starts a 60 second countdown on the button, shows a non-cancellable
 * progress dialog and sends the request; the TAG_SENDCODE reply dismisses the dialog and reports
 * the outcome. Pressing next validates the number and a code of at least 6 characters and sends a
 * check. A successful TAG_CHECKCODE reply stores the returned token and opens ForgotPwdNextAty
 * with the phone and code. flagCode, driven by the countdown timer, blocks new code requests while
 * the countdown runs.
 */
package com.welrobex.renrenpark.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.constant.Constant.ResultCode;
import com.welrobex.renrenpark.tool.JSONTools;
import com.welrobex.renrenpark.tool.LogUtils;
import com.welrobex.renrenpark.tool.RrParkTools;
import com.welrobex.renrenpark.tool.SharePrefrancesUtil;
import com.welrobex.renrenpark.tool.ToastUtils;

/**
 * 忘记密码修改界面
 */
public class ForgotPwdActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_forgotpwd_back, tv_get_code, tv_next,clear_phone_btn;
	private EditText et_forget_phone, et_input_code;
	private String editPhone;
	private String editCode;
	private InputMethodManager manager;
	private String phoneCopy;
	/**
	 * True when a new code may be requested. onTick clears it and onFinish sets it again.
	 */
	private boolean flagCode = true;

	private RelativeLayout rl_back;
	
	private MyCount myCount;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgotpwd);

		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		initID();// 初始化控件ID
		
		// 参数：总时间，间隔时间
		myCount = new MyCount(60000, 1000);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// A touch that reaches the activity itself, rather than being consumed by a view, hides
		// the soft keyboard from whichever view has focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}
		return super.onTouchEvent(event);
	}

	/**
	 * 初始化控件ID
	 */
	private void initID() {
		et_forget_phone = (EditText) findViewById(R.id.et_forget_phone);
		et_input_code = (EditText) findViewById(R.id.et_input_code);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_get_code = (TextView) findViewById(R.id.tv_get_code);
		tv_next = (TextView) findViewById(R.id.tv_next);
		clear_phone_btn= (TextView) findViewById(R.id.clear_phone_btn);


		clear_phone_btn.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		tv_get_code.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();

			break;
		case R.id.clear_phone_btn:
			//手机号码清除按钮
			et_forget_phone.setText("");
			break;
		case R.id.tv_get_code:

			editPhone = et_forget_phone.getText().toString().trim();
			if (TextUtils.isEmpty(editPhone)) {
				ToastUtils.showOneToast(this, "手机号不能为空");
				return;
			}

			if (!RrParkTools.isMobileNO(editPhone)) {
				ToastUtils.showOneToast(this, "请输入正确的手机号");
				return;
			}

			// flagCode is cleared by onTick, which the timer first calls right after start. From
			// then on, further taps within the 60 seconds get the wait message instead of a new
			// request.
			if (flagCode) {
				myCount.start();
				// Keeps characters 0 to 2 and everything from index 7 on, replacing the four in
				// between with asterisks. This relies on isMobileNO having passed, so the number
				// is long enough to cut.
				phoneCopy = editPhone.substring(0, 3) + "****"
						+ editPhone.substring(7);

				// The dialog cannot be cancelled by the user. It is dismissed only when message
				// TAG_SENDCODE arrives.
				progressDialog = new ProgressDialog(ForgotPwdActivity.this);
				progressDialog.setMessage("正在获取验证码...");
				progressDialog.setCancelable(false);
				progressDialog.show();

				
				// The reply is handled by the TAG_SENDCODE case of handMessage.
				SendCode(editPhone);
				
			} else {
				ToastUtils.showOneToast(getApplicationContext(),
						"正在获取验证码，请不要在60s倒计时内点击");
				return;
			}
			break;
		case R.id.tv_next:
			editPhone = et_forget_phone.getText().toString().trim();
			LogUtils.d("forgetPwd手机号码＝＝＝" + editPhone);
			if (TextUtils.isEmpty(editPhone)) {
				ToastUtils.showOneToast(this, "手机号不能为空");
				return;
			}
			if (!RrParkTools.isMobileNO(editPhone)) {
				ToastUtils.showOneToast(this, "请输入正确的手机号");
				return;
			}

			editCode = et_input_code.getText().toString().trim();
			if (TextUtils.isEmpty(editCode)) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only the length is checked here, at least 6 characters, before the code is sent for
			// checking.
			if (editCode.length() < 6) {
				Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			// The reply is handled by the TAG_CHECKCODE case of handMessage.
			CheckCode(editPhone,editCode);
			
			break;

		}
	}

	@Override
	public void handMessage(Message msg) {
		super.handMessage(msg);
		switch (msg.what) {
		case TAG_SENDCODE:// 验证码获取接口
			String sendcode = msg.getData().getString("TAG_SENDCODE");
			
			// The dialog is dismissed before any parsing, so it closes whatever the result code
			// is.
			progressDialog.dismiss();
			
			LogUtils.d("sendCode===" + sendcode);
			String result_code = JSONTools.getMsg("result_code", sendcode);
			int result_intF = Integer.parseInt(result_code);
			if (result_intF == ResultCode.SUCCESS) {// 短信验证码发送成功

				ToastUtils
						.ShowToast(
								this,
								"验证码已短信发送至" + phoneCopy + "，请查收，若长时间未收到短信，请在60秒后重新获取。");

			} else if(result_intF==ResultCode.MESSEGE_SEND_FAILURE){
				ToastUtils.ShowRrParkToast(ForgotPwdActivity.this, getResources().getString(R.string.code5014));
			}

			break;

		case TAG_CHECKCODE:// 本地验证码校验接口
			String check_code = msg.getData().getString("TAG_CHECKCODE");
			LogUtils.d("checkCode===" + check_code);

			String code_result_code = JSONTools.getMsg("result_code",
					check_code);
			int code_Int = Integer.parseInt(code_result_code);
			if (code_Int == ResultCode.SUCCESS) {// 检验验证码成功
				String token = JSONTools.getMsg("token", check_code);
				// Only whether a token came back is logged, never its value.
				LogUtils.d("token的值forgetPwd＝＝＝" + (TextUtils.isEmpty(token) ? "" : "***"));

				// The token from the check replaces the stored one before the next screen opens.
				SharePrefrancesUtil.saveSharePreString(this, "token", token);

				Intent intent = new Intent(ForgotPwdActivity.this,
						ForgotPwdNextAty.class);
				Bundle bundle = new Bundle();
				bundle.putString("phone", editPhone);
				bundle.putString("code", editCode);
				intent.putExtras(bundle);// 发送数据
				startActivity(intent);
				// This screen finishes, so going back from the next screen does not return here.
				finish();

			} else if(code_Int==ResultCode.DUPLICATE_USER){
				ToastUtils.ShowRrParkToast(ForgotPwdActivity.this, getResources().getString(R.string.code5012));
			}else if(code_Int==ResultCode.MESSEGE_CHECK_FAILURE){
				ToastUtils.ShowRrParkToast(ForgotPwdActivity.this, getResources().getString(R.string.code5015));
			}

			break;

		}
	}

	
	// 页面关闭时停止倒计时
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer keeps onTick and onFinish from updating the button after the screen
		// is gone.
		myCount.cancel();
	}

	private class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_get_code.setText(getResources().getString(R.string.get_code));
			flagCode = true;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left because integer division drops the fraction, so 59500 ms
			// left gives 59s.
			tv_get_code.setText(millisUntilFinished / 1000 + "s");
			flagCode = false;
		}
	}
	
}
