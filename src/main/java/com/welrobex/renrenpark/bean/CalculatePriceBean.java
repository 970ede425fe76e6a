/*
 * Wraps the calculated order price under a single field named object, with a plain getter and
 * setter.
 */
package com.welrobex.renrenpark.bean;

public class CalculatePriceBean {
	private CalculatePriceObjectBean object;// 订单价格

	public CalculatePriceObjectBean getObject() {
		return object;
	}

	public void setObject(CalculatePriceObjectBean object) {
		this.object = object;
	}
}
