/*
 * Second sign-up step. It receives the phone number and code that RegisterActivity passed as a
 * nested bundle under "key", and asks for the password twice. It then sends the phone number with
 * the MD5 digest of the password through RegisterUser. The reply returns to handMessage as
 * TAG_REGISTER, where result_code either opens LoginActivity or shows an error toast and closes
 * this screen. As on the first step, tapping outside the inputs hides the soft keyboard.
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
import com.welrobex.renrenpark.tool.ToastUtils;

/**
 * 输入账号密码
 */

public class RegisterPwdNextAty extends BaseActivity implements
        View.OnClickListener {
    private EditText pwd_edit, pwd_edit2;// 两次输入的密码
    private RelativeLayout rl_back;
    private Button clear_pwd_btn, clear_pwd2_btn;// 清除密码，清除重复密码
    private TextView tv_register;// 注册
    /**
     * Filled in onCreate from the incoming bundle; both stay null when the bundle is absent.
     */
    private String intentPhone, intentCode;
    private ProgressDialog progressDialog;
    private InputMethodManager manager; // 隐藏软键盘

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_pwd);
        initID();
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("key");
            if (bundle != null) {
                intentPhone = bundle.getString("phone");
                LogUtils.d("传过来phone＝＝＝" + intentPhone);
                intentCode = bundle.getString("code");
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach this method, so tapping empty space hides
        // the keyboard. The checks skip the call when no view has focus.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 隐藏软键盘
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    private void initID() {
        pwd_edit = (EditText) findViewById(R.id.pwd_edit);
        pwd_edit2 = (EditText) findViewById(R.id.pwd_edit2);
        clear_pwd_btn = (Button) findViewById(R.id.clear_pwd_btn);
        clear_pwd2_btn = (Button) findViewById(R.id.clear_pwd2_btn);
        tv_register = (TextView) findViewById(R.id.tv_register);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        clear_pwd_btn.setOnClickListener(this);
        clear_pwd2_btn.setOnClickListener(this);
        tv_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:// 返回
                finish();
                break;
            case R.id.clear_pwd_btn:// 清除第一次输入的密码
                pwd_edit.setText("");
                break;
            case R.id.clear_pwd2_btn:

                pwd_edit2.setText("");
                break;
            case R.id.tv_register:
                // The checks run in order: the first password is present, passes
                // RrParkTools.isPassWordNO, the second is present, and both are equal. The first
                // failure shows a toast and returns before any request is made.
                String editedPwd = pwd_edit.getText().toString().trim(); // 第1次输入的密码
                // Logs only whether a password was typed, never its value.
                LogUtils.d("输入的密码＝＝＝" + (TextUtils.isEmpty(editedPwd) ? "" : "***"));
                if (TextUtils.isEmpty(editedPwd)) {
                    ToastUtils.ShowToast(this, "请输入密码");
                    return;
                }
                if (!RrParkTools.isPassWordNO(editedPwd)) {// 密码为6-12位
                    ToastUtils.ShowToast(this, "密码为6-12位数字或字母的组合，请重新输入");
                    return;
                }
                String pwdPwd2 = pwd_edit2.getText().toString().trim(); // 第2次输入的密码
                LogUtils.d("输入的密码2＝＝＝" + (TextUtils.isEmpty(pwdPwd2) ? "" : "***"));
                if (TextUtils.isEmpty(pwdPwd2)) {
                    ToastUtils.ShowToast(this, "请再次输入密码");
                    return;
                }
                // Both entries are trimmed before comparison, so " abc123" and "abc123" count as
                // equal.
                if (!editedPwd.equals(pwdPwd2)) {
                    ToastUtils.ShowToast(this, "两次输入的密码不一致");
                    return;
                }
                // The plain text is replaced by its digest before the request, so only the digest
                // is passed to RegisterUser.
                editedPwd = MD5.getMessageDigestHashString(editedPwd);
                // A non-cancellable dialog is shown until handMessage dismisses it on
                // TAG_REGISTER.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在注册...");
                progressDialog.setCancelable(false);
                progressDialog.show(); // 弹出加载框
                RegisterUser(intentPhone, editedPwd);
                break;
            default:
                break;
        }
    }

    @Override
    public void handMessage(Message msg) {
        super.handMessage(msg);
        switch (msg.what) {
            case TAG_REGISTER:
                String jsonStr = msg.getData().getString("TAG_REGISTER");
                progressDialog.dismiss(); // 关掉加载框
                LogUtils.d("register===" + jsonStr);
                String registerResult = JSONTools.getMsg("result_code", jsonStr);
                int registerResultInt = Integer.parseInt(registerResult);
                // On success, LoginActivity opens with a boolean "flag" extra, and this screen is
                // not finished. A code failure or a duplicate user shows the matching string
                // resource and closes this screen. Any other code shows nothing.
                if (registerResultInt == ResultCode.SUCCESS) {
                    ToastUtils.ShowRrParkToast(this, "注册成功");
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("flag", true);
                    startActivity(intent);
                } else if (registerResultInt == ResultCode.MESSEGE_CHECK_FAILURE) {
                    ToastUtils.ShowRrParkToast(this, getResources().getString(R.string.code5015));
                    finish();
                } else if (registerResultInt == ResultCode.DUPLICATE_USER) {
                    ToastUtils.ShowRrParkToast(this, getResources().getString(R.string.code5012));
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
