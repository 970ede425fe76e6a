/*
 * Shows the user's account balance and lets them pick one of six top-up amounts before moving to
 * the payment confirmation screen. onCreate binds the views and reads the stored id and token, and
 * onResume passes them to the inherited QueryMoney whenever either is non-empty. onClick stores
 * the chosen option as an index into tvTextArray and repaints the options, and the pay button
 * sends that option's text to SurePayMoneyAty. handMessage parses TAG_QUERY_MONEY replies, shows
 * the balance and caches it under account_money.
 */
package com.welrobex.renrenpark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.bean.AccountMoneyBean;
import com.welrobex.renrenpark.constant.Constant.ResultCode;
import com.welrobex.renrenpark.tool.JSONTools;
import com.welrobex.renrenpark.tool.LogUtils;
import com.welrobex.renrenpark.tool.SharePrefrancesUtil;
import com.welrobex.renrenpark.tool.ToastUtils;

public class MyAccountActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * The order matches the index values set in onClick, so tvTextArray[index] is the selected
	 * option.
	 */
	TextView[] tvTextArray = new TextView[6];
	private RelativeLayout rl_back;
	private TextView tv_pay_money;
	private TextView tv_money_shownum;
	
	/**
	 * Starts at 0, so paying without making a choice uses the first option.
	 */
	private int index = 0;
	private String userId;
	private String token;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaccount);
		initID();	
		// Read only here, so a login change is not seen until the screen is recreated.
		userId = SharePrefrancesUtil.getSharePreString(this, "id", "");
		token = SharePrefrancesUtil.getSharePreString(this, "token", "");
	}

	private void initID() {
		tv_money_shownum = (TextView) findViewById(R.id.tv_money_shownum);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tvTextArray[0] = (TextView) findViewById(R.id.tv_100_yuan);
		tvTextArray[1] = (TextView) findViewById(R.id.tv_200_yuan);
		tvTextArray[2] = (TextView) findViewById(R.id.tv_300_yuan);
		tvTextArray[3] = (TextView) findViewById(R.id.tv_500_yuan);
		tvTextArray[4] = (TextView) findViewById(R.id.tv_800_yuan);
		tvTextArray[5] = (TextView) findViewById(R.id.tv_1000_yuan);
		tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
		rl_back.setOnClickListener(this);
		tv_pay_money.setOnClickListener(this);
		tvTextArray[0].setOnClickListener(this);
		tvTextArray[1].setOnClickListener(this);
		tvTextArray[2].setOnClickListener(this);
		tvTextArray[3].setOnClickListener(this);
		tvTextArray[4].setOnClickListener(this);
		tvTextArray[5].setOnClickListener(this);
	}
	
	/**
	 * For example, after tapping the 300 option index is 2, so only tvTextArray[2] gets tab_sel
	 * and the other five get tab_nor.
	 */
	protected void updateViewColor() {
		for (int i = 0; i < tvTextArray.length; i++) {
			TextView tvText = tvTextArray[i];
			if (i == index) {
				tvText.setBackground(getResources().getDrawable(R.drawable.tab_sel));
			} else {
				tvText.setBackground(getResources().getDrawable(R.drawable.tab_nor));
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the balance is queried again when coming back from the payment
		// screen.
		if(!userId.equals("") || !token.equals("")){
			QueryMoney(token, userId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
			
		case R.id.tv_100_yuan:
			index = 0;
			break;
		case R.id.tv_200_yuan:
			index = 1;
			break;
		case R.id.tv_300_yuan:
			index = 2;
			break;
		case R.id.tv_500_yuan:
			index = 3;
			break;
		case R.id.tv_800_yuan:
			index = 4;
			break;
		case R.id.tv_1000_yuan:
			index = 5;
			break;
			
		case R.id.tv_pay_money:
			String money = tvTextArray[index].getText().toString();
			Intent intent = new Intent(this, SurePayMoneyAty.class);
			intent.putExtra("money", money);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_activity_in,R.anim.anim_activity_out);
			break;
		}
		// Also runs after back and pay clicks, which leave index unchanged.
		updateViewColor();
	}
	
	@Override
	public void handMessage(Message msg) {
		super.handMessage(msg);
		String jsonStr;
		String moneyResult;
		String contentStr;
		
		switch (msg.what) {
		
		case TAG_QUERY_MONEY:
			jsonStr = msg.getData().getString("TAG_QUERY_MONEY");
			LogUtils.d("user_money===" + jsonStr);
			if (!TextUtils.isEmpty(jsonStr)) {
				moneyResult = JSONTools.getMsg("result_code", jsonStr);
				// Any other code shows the reply's content text as a toast instead of a balance.
				if (Integer.parseInt(moneyResult) == ResultCode.SUCCESS) {
					// If parsing throws, the exception is swallowed before anything is saved or
					// shown.
					try {
						AccountMoneyBean parseObject = JSONTools.parseObject(jsonStr, AccountMoneyBean.class);
						String moneyShow = parseObject.getObject().getAccount_balance();
						SharePrefrancesUtil.saveSharePreString(this, "account_money",moneyShow);// 保存钱
						LogUtils.d("账户余额＝＝＝"+moneyShow);
						tv_money_shownum.setText(moneyShow);
					} catch (Exception e) {
					}
				} else {
					contentStr = JSONTools.getMsg("content", jsonStr);
					ToastUtils.ShowToast(this, contentStr);
				}
			} else {
				LogUtils.d("无json");
			}
			break;
		}
	}

	
}
