/*
 * Receives WeChat SDK callbacks as an activity, but both handlers below have empty bodies, so
 * requests and responses are ignored.
 */
package com.welrobex.renrenpark.wxapi;

import com.welrobex.renrenpark.activity.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler{

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {

	}
	
}
