// Stand-in for the old WeChat SDK (not the real SDK), written from the app's calls.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

	// 5：支付结果（COMMAND_PAY_BY_WX）
	@Override
	public int getType() {
		return 5;
	}
}
