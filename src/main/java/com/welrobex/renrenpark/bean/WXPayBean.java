/*
 * Wraps the WeChat prepay information under a single field named object.
 */
package com.welrobex.renrenpark.bean;

public class WXPayBean {
	private WXObjectBean object;// 微信预支付信息

	public WXObjectBean getObject() {
		return object;
	}

	public void setObject(WXObjectBean object) {
		this.object = object;
	}
}
