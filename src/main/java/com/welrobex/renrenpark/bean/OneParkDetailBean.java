/*
 * Wraps one parking-lot record, reusing the nearby-lot type, under a field named object.
 */
package com.welrobex.renrenpark.bean;

public class OneParkDetailBean {
	private AroundAllParkObject object;// 停车场详情

	public AroundAllParkObject getObject() {
		return object;
	}

	public void setObject(AroundAllParkObject object) {
		this.object = object;
	}
}
