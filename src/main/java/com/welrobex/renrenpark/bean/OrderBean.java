/*
 * Holds the list of parking orders under a single field named object.
 */
package com.welrobex.renrenpark.bean;

import java.util.List;

public class OrderBean {
	private List<OrderDetailBean> object;// 停车订单列表

	public List<OrderDetailBean> getObject() {
		return object;
	}

	public void setObject(List<OrderDetailBean> object) {
		this.object = object;
	}
}
