/*
 * Describes one parking-card purchase: lot name, the bought product as a nested ProductDetailBean,
 * plate, start and end times, day count, pay type, amount and status. Status is kept both as an
 * int code and as ready-made text in status_name, so display code can show the text without
 * mapping the code.
 */
package com.welrobex.renrenpark.bean;

public class ParkCardOrderObject {
	private String parking_name;
	private ProductDetailBean product_response;// 所购产品
	private String plate_num;
	private String starttime;
	private String endtime;
	private int count;// 天数
	private String paytype;// 支付方式
	private String charge;// 金额（元）
	private int status;// 2为已支付
	private String status_name;

	public String getParking_name() {
		return parking_name;
	}

	public void setParking_name(String parking_name) {
		this.parking_name = parking_name;
	}

	/**
	 * The nested product carries its own price and daily time window, separate from this order's
	 * charge and dates.
	 */
	public ProductDetailBean getProduct_response() {
		return product_response;
	}

	public void setProduct_response(ProductDetailBean product_response) {
		this.product_response = product_response;
	}

	public String getPlate_num() {
		return plate_num;
	}

	public void setPlate_num(String plate_num) {
		this.plate_num = plate_num;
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

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatus_name() {
		return status_name;
	}

	public void setStatus_name(String status_name) {
		this.status_name = status_name;
	}
}
