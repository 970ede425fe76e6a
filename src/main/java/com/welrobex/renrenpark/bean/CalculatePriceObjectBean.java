/*
 * Holds one order amount as a String in yuan, with no parsing or checks.
 */
package com.welrobex.renrenpark.bean;

public class CalculatePriceObjectBean {
	private String price;// 订单金额（元）

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
