/*
 * Collects a phone number and an SMS verification code for sign-up. Tapping get-code validates the
 * number, starts the 60-second MyCount timer, and calls SendCode. Tapping next validates the
 * number, the code and the terms checkbox, then calls CheckCode. Both replies come back through
 * handMessage tagged TAG_SENDCODE or TAG_CHECKCODE, and their JSON result_code selects a toast or,
 * after a successful check, stores the token and opens RegisterPwdNextAty. flagCode is false while
 * the timer runs and blocks repeated code requests.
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
import android.widget.CheckBox;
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
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_register_phone, et_input_code;// 输入电话号码、验证码
    private RelativeLayout rl_back;
    private TextView tv_get_code, clear_phone_btn, tv_next, tv_terms;// 获取验证码、x、下一步、条款
    private String phone_next, validCode;// 输入的手机号；,输入的验证码
    /**
     * Created once in onCreate and restarted for each code request; onDestroy cancels it.
     */
    private MyCount myCount;
    private boolean flagCode = true; // 定义标志位，控制获取验证码时频繁点击
    private ProgressDialog progressDialog;
    private CheckBox terms_check_box; // 条款选择框
    private InputMethodManager manager; // 隐藏软键盘

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initID();
        // Sixty seconds in one-second steps.
        myCount = new MyCount(60 * 1000, 1000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onTouchEvent only receives touches that no child view consumed, so tapping empty space
        // on ACTION_DOWN hides the keyboard. The focus and window-token checks skip the call when
        // no view holds focus.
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
        et_register_phone = (EditText) findViewById(R.id.et_register_phone);
        et_input_code = (EditText) findViewById(R.id.et_input_code);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        clear_phone_btn = (TextView) findViewById(R.id.clear_phone_btn);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_terms = (TextView) findViewById(R.id.tv_terms);
        terms_check_box = (CheckBox) findViewById(R.id.terms_check_box);
        clear_phone_btn.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        tv_terms.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.clear_phone_btn:
                et_register_phone.setText("");
                break;
            case R.id.tv_get_code:// 获取验证码按钮
                // The number is trimmed before checking, so leading or trailing spaces neither
                // fail the check nor reach SendCode.
                phone_next = et_register_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone_next)) {
                    ToastUtils.showOneToast(this, "手机号不能为空");
                    return;
                }
                if (!RrParkTools.isMobileNO(phone_next)) {
                    ToastUtils.showOneToast(this, "请输入正确的手机号");
                    return;
                }
                // The timer starts before the request, so the lock applies from its first tick
                // whether or not the server replies.
                if (flagCode) {// 防止60秒内多次获取验证码
                    myCount.start();

                    // A new non-cancellable dialog is created for each request. handMessage
                    // dismisses it when TAG_SENDCODE arrives, and until then the user cannot leave
                    // it.
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("正在获取验证码...");
                    progressDialog.setCancelable(false);
                    progressDialog.show(); // 弹出加载框
                    SendCode(phone_next);
                } else {
                    ToastUtils.showOneToast(getApplicationContext(),
                            "正在获取验证码，请不要在60s倒计时内点击");
                }
                break;
            case R.id.tv_next:// 下一步
                // Repeats the phone checks from get-code, since the number may have been edited
                // after the code was sent. phone_next and validCode stay in fields because the
                // success branch of handMessage forwards both.
                phone_next = et_register_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone_next)) {
                    ToastUtils.ShowToast(this, "手机号不能为空");
                    return;
                }
                if (!RrParkTools.isMobileNO(phone_next)) {
                    ToastUtils.ShowToast(this, "请输入正确的手机号");
                    return;
                }
                validCode = et_input_code.getText().toString().trim();
                if (TextUtils.isEmpty(validCode)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This is only a lower bound: a 5-character code is rejected here, while a
                // 7-character one goes on to the server check.
                if (validCode.length() < 6) {
                    Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // CheckCode is reached only when every check above has passed and the terms box is
                // ticked.
                boolean checked = terms_check_box.isChecked();// 获取选框状态，点选才操作
                if (!checked) {
                    Toast.makeText(this, "如您阅读并同意《使用条款和隐私政策》，请勾选", Toast.LENGTH_SHORT).show();
                    return;
                }
                CheckCode(phone_next, validCode);
                break;
            case R.id.tv_terms:// 条款详情
                Intent intent = new Intent(this, TermsPreviewActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    // 页面关闭时停止倒计时
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling prevents later ticks or onFinish from writing to tv_get_code after the screen
        // is gone.
        myCount.cancel();
    }

    // 定义一个倒计时的内部类
    private class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: 42 500 ms left shows 42s.
            tv_get_code.setText(millisUntilFinished / 1000 + "s");
            // Set on every tick, so get-code stays locked until onFinish.
            flagCode = false;
        }

        @Override
        public void onFinish() {
            tv_get_code.setText(getResources().getString(R.string.get_code));
            // Restores the original label and allows a new code request.
            flagCode = true;
        }
    }

    /**
     * Handles server replies delivered through BaseActivity. msg.what selects the request, and the
     * JSON string is read from the message bundle under a key with the same name as the tag.
     */
    @Override
    public void handMessage(Message msg) {
        super.handMessage(msg);
        switch (msg.what) {
            case TAG_SENDCODE:// 发送验证码
                String jsonStr = msg.getData().getString("TAG_SENDCODE");
                progressDialog.dismiss();// 关掉加载框
                LogUtils.d("sendCode===" + jsonStr);
                String acResult = JSONTools.getMsg("result_code", jsonStr);
                // A result_code other than the ones tested below produces no message, although the
                // dialog has already been dismissed.
                int acResultInt = Integer.parseInt(acResult);
                if (acResultInt == ResultCode.SUCCESS) {
                    ToastUtils.ShowToast(this, "验证码已短信发送至" + phone_next + "，请查收，若长时间未收到短信，请在60秒后重新获取。");
                } else if (acResultInt == ResultCode.MESSEGE_SEND_FAILURE) {
                    ToastUtils.ShowRrParkToast(this, getResources().getString(R.string.code5014));
                }
                break;
            case TAG_CHECKCODE:// 验证码-去注册
                jsonStr = msg.getData().getString("TAG_CHECKCODE");
                LogUtils.d("checkCode===" + jsonStr);
                String resultCode = JSONTools.getMsg("result_code", jsonStr);
                int resultCodeInt = Integer.parseInt(resultCode);
                if (resultCodeInt == ResultCode.SUCCESS) {
                    String tokenStr = JSONTools.getMsg("token", jsonStr);
                    // Logs only whether a token arrived and masks its value.
                    LogUtils.d("token的值Register＝＝＝" + (TextUtils.isEmpty(tokenStr) ? "" : "***"));
                    // Stores the token under "token" in shared preferences before moving on, so
                    // the next screen's requests can read it.
                    SharePrefrancesUtil.saveSharePreString(this, "token", tokenStr);
                    Intent intent = new Intent(this, RegisterPwdNextAty.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", phone_next);
                    bundle.putString("code", validCode);
                    // The phone and code travel as a nested bundle under "key", which
                    // RegisterPwdNextAty reads with getBundleExtra.
                    intent.putExtra("key", bundle);
                    startActivity(intent);
                    // Closing this screen means back from the password step does not return to the
                    // phone step.
                    finish();
                } else if (resultCodeInt == ResultCode.DUPLICATE_USER) {
                    ToastUtils.ShowRrParkToast(this, getResources().getString(R.string.code5012));
                } else if (resultCodeInt == ResultCode.MESSEGE_CHECK_FAILURE) {
                    ToastUtils.ShowRrParkToast(this, getResources().getString(R.string.code5015));
                }
                break;
            default:
                break;
        }
    }
}
