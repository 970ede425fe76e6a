/*
 * Second step of password recovery: it takes the phone number passed in by the previous screen,
 * checks a new password typed twice, and submits its MD5 hash through FindPsw while a
 * non-cancellable progress dialog blocks the screen. The reply comes back to handMessage as a
 * TAG_FINDPWD message, with the JSON stored in the bundle under the same key. Its result_code
 * decides between opening LoginActivity with flag set and showing an error toast. onCreate runs
 * initID before any click can arrive, because onClick uses the views that initID looks up.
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
import android.widget.Button;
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
 * 更改密码页面
 */
public class ForgotPwdNextAty extends BaseActivity implements OnClickListener{
	private EditText pwd_edit;
	private Button clear_pwd_btn;
	private EditText pwd_edit2;
	private Button clear_pwd2_btn;
	private TextView tv_register;
	private RelativeLayout rl_back;
	/**
	 * Filled from the launching intent's "phone" and "code" extras; both stay null when the intent
	 * carries no extras bundle, and intentPhone is passed unchanged to FindPsw.
	 */
	private String intentPhone,intentCode;
	
	private ProgressDialog progressDialog;
	/**
	 * Set in onCreate and used by onTouchEvent to close the soft keyboard.
	 */
	private InputMethodManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_pwd);
		initID();
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Intent intent = getIntent();
		if (intent !=null) {
			Bundle bundle = intent.getExtras();
			if (bundle!=null) {
				intentPhone = bundle.getString("phone");
				intentCode = bundle.getString("code");
			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// A press that reaches the activity itself, not consumed by a child view, hides the
		// keyboard; the focus and window-token checks keep a null token from being passed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	
	}
	/**
	 * Must run after setContentView, or findViewById returns null; all four clickable views are
	 * routed to this activity's onClick.
	 */
	private void initID() {

		pwd_edit = (EditText) findViewById(R.id.pwd_edit);
		pwd_edit2 = (EditText) findViewById(R.id.pwd_edit2);
		clear_pwd_btn = (Button) findViewById(R.id.clear_pwd_btn);
		clear_pwd2_btn = (Button) findViewById(R.id.clear_pwd2_btn);
		tv_register = (TextView) findViewById(R.id.tv_register);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);

		clear_pwd_btn.setOnClickListener(this);
		clear_pwd2_btn.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		rl_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.clear_pwd_btn:
			pwd_edit.setText("");
			break;
		case R.id.clear_pwd2_btn:
			pwd_edit2.setText("");
			break;
		case R.id.tv_register:
			LogUtils.e("--------------------");
			// Checks run in order and stop at the first failure: empty password,
			// RrParkTools.isPassWordNO, empty confirmation, then mismatch. For example, "abc123"
			// and "abc124" pass the first three checks and stop at the mismatch toast. Both values
			// are trimmed, so " abc123 " matches "abc123".
			String editedPwd = pwd_edit.getText().toString().trim();
			if (TextUtils.isEmpty(editedPwd)) {
				ToastUtils.ShowToast(ForgotPwdNextAty.this, "请输入密码");
			}else {
				if (!RrParkTools.isPassWordNO(editedPwd)) {
					ToastUtils.ShowToast(ForgotPwdNextAty.this, "密码为6-12位数字或字母的组合，请重新输入");
				}else {
					String pwdPwd2 = pwd_edit2.getText().toString().trim();
					if (TextUtils.isEmpty(pwdPwd2)) {
						ToastUtils.ShowToast(ForgotPwdNextAty.this, "请再次输入密码");
					}else {
						if (!editedPwd.equals(pwdPwd2)) {
							ToastUtils.ShowToast(ForgotPwdNextAty.this, "两次输入的密码不一致");
						}else {
							// Only the MD5 hash of the trimmed password is sent; the confirmation
							// was compared in plain text before hashing.
							editedPwd = MD5.getMessageDigestHashString(editedPwd);
							progressDialog = new ProgressDialog(ForgotPwdNextAty.this);
							progressDialog.setMessage("正在修改密码...");
							// The dialog cannot be cancelled, so the screen stays blocked until
							// message TAG_FINDPWD dismisses it.
							progressDialog.setCancelable(false);
							progressDialog.show();
							// Reads the saved token, falling back to an empty string when none is
							// stored, for example before any login.
							String sharePreToken = SharePrefrancesUtil.getSharePreString(ForgotPwdNextAty.this, "token", "");
							FindPsw(sharePreToken, intentPhone, editedPwd);
						}
					}
				}
			}
			break;
		}

	}

	@Override
	public void handMessage(Message msg) {

		super.handMessage(msg);
		switch (msg.what) {
		case TAG_FINDPWD:
			// 找回密码接口
			Bundle bundleFFind = msg.getData();
			String jsonStrFindPwd = bundleFFind.getString("TAG_FINDPWD");
			// progressDialog is only assigned in onClick, so this step relies on message TAG_FINDPWD
			// following a submit from this screen.
			progressDialog.dismiss();
			LogUtils.d("findPwd===" + jsonStrFindPwd);
			String findPwdRe = JSONTools.getMsg("result_code", jsonStrFindPwd);
			// parseInt throws NumberFormatException when the extracted result_code is not a
			// numeric string, so the reply must carry a numeric code.
			int findPwdReInt = Integer.parseInt(findPwdRe);
			// On success this activity is not finished; the login screen opens on top with flag
			// true, so that a later successful login goes on to MainActivity. Codes other than the
			// three checked here only close the dialog.
			if (findPwdReInt==ResultCode.SUCCESS) {
				ToastUtils.ShowRrParkToast(ForgotPwdNextAty.this, "找回密码成功");
				Intent intent = new Intent(ForgotPwdNextAty.this,LoginActivity.class);
				intent.putExtra("flag", true);
				startActivity(intent);
			}else if (findPwdReInt==ResultCode.USERNAME_OR_PASSWORD_NO_MATCH) {
				// Both failure codes show the same code5002 string.
				ToastUtils.ShowRrParkToast(ForgotPwdNextAty.this, getResources().getString(R.string.code5002));
			}else if (findPwdReInt==ResultCode.USERNAME_CAN_NOT_FOUND) {
				ToastUtils.ShowRrParkToast(ForgotPwdNextAty.this, getResources().getString(R.string.code5002));
			}
			break;
		}
		
	}
}
