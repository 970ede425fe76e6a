/*
 * Wraps one parking order, using the same OrderDetailBean as the order list, under a field named
 * object.
 */
package com.welrobex.renrenpark.bean;

public class OrderNameFindBean {
	private OrderDetailBean object;// 单个停车订单

	public OrderDetailBean getObject() {
		return object;
	}

	public void setObject(OrderDetailBean object) {
		this.object = object;
	}
}
