/*
 * Describes one parking order: its number, status code, lot id and name, plate, entry and exit
 * times, duration and three money amounts. Every time and money value is a String, so code that
 * needs a number or a date must parse it, for example with RrParkTools.changeY2F or
 * swapDateToStrText.
 */
package com.welrobex.renrenpark.bean;

public class OrderDetailBean {
	private String order_num;// 订单号
	private int status;// 0未知 1未支付 2已完成 3已取消 4进行中
	/**
	 * The lot is identified both by this numeric id and by parking_name for display.
	 */
	private int parking_key_id;// 停车场id
	private String parking_name;
	private String plate_num;
	private String intime;// 入场时间
	private String outtime;// 离场时间
	private String duration;// 停车时长
	private String receivables;// 应收
	private String discount;// 优惠
	private String charge;// 应付

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	/**
	 * The status is a raw int code; values outside the listed ones are not rejected here.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getParking_key_id() {
		return parking_key_id;
	}

	public void setParking_key_id(int parking_key_id) {
		this.parking_key_id = parking_key_id;
	}

	public String getParking_name() {
		return parking_name;
	}

	public void setParking_name(String parking_name) {
		this.parking_name = parking_name;
	}

	public String getPlate_num() {
		return plate_num;
	}

	public void setPlate_num(String plate_num) {
		this.plate_num = plate_num;
	}

	public String getIntime() {
		return intime;
	}

	public void setIntime(String intime) {
		this.intime = intime;
	}

	public String getOuttime() {
		return outtime;
	}

	public void setOuttime(String outtime) {
		this.outtime = outtime;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getReceivables() {
		return receivables;
	}

	public void setReceivables(String receivables) {
		this.receivables = receivables;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}
}
