/*
 * Lets tests choose the pay result by writing the static WXAPIFactory.payErrCode, which stays in
 * effect until it is set again.
 */
package com.tencent.mm.sdk.openapi;

/** 只供测试：让微信替身答“已支付”（errCode 0），或恢复为“用户取消”（-2） */
public class WxPaid {

	public static void set(boolean paid) {
		WXAPIFactory.payErrCode = paid ? 0 : -2;
	}
}
