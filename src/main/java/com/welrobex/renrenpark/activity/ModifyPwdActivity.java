/*
 * Lets a logged-in user change their password. onClick checks the old password, the new one and
 * its confirmation in that order, MD5-hashes the old and new values and sends them with the stored
 * token and id through ModifyPsw behind a non-cancelable progress dialog. handMessage receives the
 * reply as TAG_UPDATEPWD, dismisses the dialog and reports the result code, opening LoginActivity
 * with flag true on success. A touch on empty space hides the soft keyboard.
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

public class ModifyPwdActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout rl_back;
	private TextView tv_modify_sure;
	private EditText et_input_oldpwd;
	// 新密码
	private EditText et_input_newpwd;
	private EditText et_input_newpwd2;
	private ProgressDialog progressDialog;
	private Button clear_btn_oldpwd;
	private Button clear_btn_newpwd;
	private Button clear_btn_newpwd2;
	private InputMethodManager manager;

	/**
	 * Hold the trimmed inputs; oldPwd and newPwd are overwritten with their hashes just before
	 * sending.
	 */
	private String oldPwd, newPwd, newPwd2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypsw);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initID();
	}

	// 点击空处隐藏键盘
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reaches here only for touches no view consumed, so a tap on empty space hides the
		// keyboard of the focused field.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	private void initID() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_modify_sure = (TextView) findViewById(R.id.tv_modify_sure);
		et_input_oldpwd = (EditText) findViewById(R.id.et_input_oldpwd);
		et_input_newpwd = (EditText) findViewById(R.id.et_input_newpwd);
		et_input_newpwd2 = (EditText) findViewById(R.id.et_input_newpwd2);
		clear_btn_oldpwd = (Button) findViewById(R.id.clear_btn_oldpwd);
		clear_btn_newpwd = (Button) findViewById(R.id.clear_btn_newpwd);
		clear_btn_newpwd2 = (Button) findViewById(R.id.clear_btn_newpwd2);

		rl_back.setOnClickListener(this);
		tv_modify_sure.setOnClickListener(this);
		clear_btn_oldpwd.setOnClickListener(this);
		clear_btn_newpwd.setOnClickListener(this);
		clear_btn_newpwd2.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
				finish();
			break;
		case R.id.clear_btn_oldpwd:
				et_input_oldpwd.setText("");
			break;
		case R.id.clear_btn_newpwd:
				et_input_newpwd.setText("");
			break;
		case R.id.clear_btn_newpwd2:
				et_input_newpwd2.setText("");
			break;
		case R.id.tv_modify_sure:
			// Each failed check shows a toast and returns before the dialog opens. For example,
			// new "abc123" with confirmation "abc124" stops at the mismatch check; an empty
			// confirmation also fails there, because the new password is already known to be
			// non-empty.
			if(SharePrefrancesUtil.IsLogined(this)){
				// 原密码
				oldPwd = et_input_oldpwd.getText().toString().trim();
				if (TextUtils.isEmpty(oldPwd)) {
					ToastUtils.ShowToast(this, "请输入原密码");
					return;
				} else if (!RrParkTools.isPassWordNO(oldPwd)) {
					ToastUtils.ShowToast(this,"原密码为6-12位数字或字母的组合，请重新输入");
					return;
				}
				// 新密码 
				newPwd = et_input_newpwd.getText().toString().trim();
				if (TextUtils.isEmpty(newPwd)) {
					ToastUtils.ShowToast(this, "请输入新密码");
					return;
				} else if (!RrParkTools.isPassWordNO(newPwd)) {
					ToastUtils.ShowToast(this, "新密码为6-12位数字或字母的组合，请重新输入");
					return;
				}
				// 第二次 新密码 
				newPwd2 = et_input_newpwd2.getText().toString().trim();
				if (!newPwd.equals(newPwd2)) {
					ToastUtils.ShowToast(this, "两次输入的密码不一致");
					return;
				}
				// Not cancelable, so it stays up until handMessage or the missing-token branch
				// below dismisses it.
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("正在修改密码...");
				progressDialog.setCancelable(false);
				progressDialog.show();
				String token = SharePrefrancesUtil.getSharePreString(this,
						"token", null);
				String phone = SharePrefrancesUtil.getSharePreString(this,
						"id", null);
				// Hashing comes after validation, so the 6-12 character rule applies to the plain
				// text and not to the hash.
				newPwd=MD5.getMessageDigestHashString(newPwd);
				oldPwd=MD5.getMessageDigestHashString(oldPwd);
				LogUtils.d("phone值＝＝＝＝＝" + phone);
				// Token and id default to null when not stored; if either is missing, the dialog
				// is closed and nothing is sent.
				if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(phone)) {
					ModifyPsw(token, phone, newPwd, oldPwd);
				} else {
					progressDialog.dismiss();
					ToastUtils.ShowToast(this, "token无值，，，");
					return;
				}
			}else{
				ToastUtils.ShowToast(ModifyPwdActivity.this,"请登录后再进行修改密码操作！");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void handMessage(Message msg) {
	
		super.handMessage(msg);
		switch (msg.what) {
		case TAG_UPDATEPWD:

			String json = msg.getData().getString("TAG_UPDATEPWD");
			// The dialog is dismissed before parsing. Only SUCCESS and the two login-failure codes
			// give feedback, and both failure codes show the same code5002 text; any other code
			// shows nothing.
			progressDialog.dismiss();
			LogUtils.d("updatePwd===" + json);
			// 解析数据获取2000成功 5002错误
			String up_result_code = JSONTools.getMsg("result_code", json);
			int up_code = Integer.parseInt(up_result_code);
			if (up_code == ResultCode.SUCCESS) {
				ToastUtils.ShowRrParkToast(this, "修改密码成功");
				// The flag extra set to true tells LoginActivity how it was opened; this activity
				// itself stays open.
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("flag", true);
				startActivity(intent);
			} else if (up_code == ResultCode.USERNAME_CAN_NOT_FOUND) {
				ToastUtils.ShowRrParkToast(this,
						getResources().getString(R.string.code5002));
			}else if (up_code == ResultCode.USERNAME_OR_PASSWORD_NO_MATCH) {
				ToastUtils.ShowRrParkToast(this,
						getResources().getString(R.string.code5002));
			}
			break;

		default:
			break;
		}
	}

}
