/*
 * Describes one parking product offered by a lot: id, name, price in yuan as text, a daily time
 * window, a description and count, where count tells day cards from month cards.
 */
package com.welrobex.renrenpark.bean;

public class ProductDetailBean {
	private int product_id;
	private String product_name;
	private String price;// 价格（元）
	/**
	 * The daily window is kept as two HH:mm:ss strings, which ProductListAdapter joins with ~ for
	 * display.
	 */
	private String starttime;// HH:mm:ss
	private String endtime;// HH:mm:ss
	private String description;
	private int count;// 1日卡 30月卡

	public int getProduct_id() {
		return product_id;
	}

	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
