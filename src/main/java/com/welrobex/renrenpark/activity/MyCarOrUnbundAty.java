/*
 * Shows one bound plate and, after a confirmation dialog, asks for it to be unbound using the
 * stored token and user id plus the plate number and type passed in by MyCarActivity. handMessage
 * reads the TAG_CAR_UNBUND reply; on ResultCode.SUCCESS it shows a toast and closes the screen.
 */
package com.welrobex.renrenpark.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.constant.Constant.ResultCode;
import com.welrobex.renrenpark.tool.JSONTools;
import com.welrobex.renrenpark.tool.LogUtils;
import com.welrobex.renrenpark.tool.SharePrefrancesUtil;
import com.welrobex.renrenpark.tool.ToastUtils;
import com.welrobex.renrenpark.view.SimpleDialog;

public class MyCarOrUnbundAty extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_back;
	private TextView show_unbind_car, unbind_sure;
	private String shareToken,shareUserId;
	/**
	 * Both defaults are replaced in onCreate by the intent extras, which are null when an extra is
	 * absent.
	 */
	private String extraNumStr="无";
	private String extraTypeStr="无";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.click_unbind_layout);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		show_unbind_car = (TextView) findViewById(R.id.show_unbind_car);
		unbind_sure = (TextView) findViewById(R.id.unbind_sure);
		
		rl_back.setOnClickListener(this);
		unbind_sure.setOnClickListener(this);
		
		// With null defaults, a missing token or id fails the isEmpty check in the dialog
		// listener, and no request is sent.
		shareToken = SharePrefrancesUtil.getSharePreString(this,"token",null);
		shareUserId = SharePrefrancesUtil.getSharePreString(this,"id",null);
		
		Intent intent = getIntent();
		extraNumStr = intent.getStringExtra("carNumStr");
		extraTypeStr = intent.getStringExtra("carTypeStr");
		
		// Only the plate number is shown; the type is kept just for the unbind request.
		show_unbind_car.setText(extraNumStr);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rl_back:
			finish();
			break;

		case R.id.unbind_sure:

			final SimpleDialog dialog = new SimpleDialog(this, false);
			dialog.setMessage("确定要解绑您选中的车牌号码？");
			// This listener is the only place the unbind request is sent from.
			dialog.setOnClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Any other button does nothing here.
					if (which == DialogInterface.BUTTON_POSITIVE) {// 确定
						// The request is sent only when all four values are non-empty.
						// The dialog closes either way.
						if (!TextUtils.isEmpty(shareToken)
								&& !TextUtils.isEmpty(shareUserId)
								&& !TextUtils.isEmpty(extraNumStr)
								&& !TextUtils.isEmpty(extraTypeStr)) {
							MyCarUnbund(shareToken, shareUserId, extraNumStr,extraTypeStr);
							// dismiss is called only on this branch, after the request has been
							// sent.
							dialog.dismiss();
						}
					}
				}
			});
			dialog.show();

			break;

		default:
			break;
		}

	}

	@Override
	public void handMessage(Message msg) {
		super.handMessage(msg);
		String jsonStr;
		String unbundResult;

		switch (msg.what) {

		case TAG_CAR_UNBUND:

			jsonStr = msg.getData().getString("TAG_CAR_UNBUND");
			LogUtils.d("car_unbund===" + jsonStr);
			unbundResult = JSONTools.getMsg("result_code", jsonStr);
			// A code other than success does nothing here: no toast, and the screen stays open.
			if (Integer.parseInt(unbundResult) == ResultCode.SUCCESS) {
				ToastUtils.ShowRrParkToast(MyCarOrUnbundAty.this, "解绑成功！");
				finish();
			} 

			break;
		}
	}

}
