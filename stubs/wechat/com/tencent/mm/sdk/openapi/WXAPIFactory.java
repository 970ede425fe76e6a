// Stand-in for the old WeChat SDK (not the real SDK), written from the app's calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * 不连微信：sendReq 直接打开本应用的 wxapi.WXPayEntryActivity，带回一个支付结果，不验签
 */
public class WXAPIFactory {

	// 支付结果的 errCode：默认 -2（用户取消，未支付）。只有同包的测试代码能改成 0（已支付）
	static int payErrCode = -2;

	private static final String EXTRA_ERR_CODE = "wx_pay_errCode";

	// 只保存参数，不碰 context（应用在字段初始化时调用）
	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				// This always returns true and registers nothing, whereas the WeChat SDK registers
				// the app id with the installed WeChat client.
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Intent intent = new Intent();
				intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_ERR_CODE, payErrCode);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, payErrCode);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
