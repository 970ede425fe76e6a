/*
 * On every broadcast it receives, this receiver creates a WeChat API object for the given context
 * and registers the app under Constant.WX_APP_ID.
 */
package com.welrobex.renrenpark.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrobex.renrenpark.constant.Constant;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxAppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(Constant.WX_APP_ID);
    }
}
