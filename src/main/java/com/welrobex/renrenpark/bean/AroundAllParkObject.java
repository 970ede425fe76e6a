/*
 * Carries the data for one parking lot: its name and coordinates, a distance value, space counts,
 * opening details, separate day and night pricing fields, and a list of product entries. The class
 * only stores and returns values and parses, validates or computes nothing, so times, prices and
 * coordinates stay in whatever text form they arrived in. Either every field is set at once
 * through the long constructor, or the object starts empty and is filled through the setters.
 */
package com.welrobex.renrenpark.bean;

import java.math.BigDecimal;
import java.util.List;

public class AroundAllParkObject {
	/**
	 * Held as a BigDecimal, unlike the other numeric fields, so whatever scale it was given is
	 * kept exactly; it stays null until set through the full constructor or setDistance.
	 */
	private BigDecimal distance;
	private int parking_key_id;
	/**
	 * The four space counts are independent ints; nothing here checks that the fixed, temporary
	 * and empty numbers add up to or stay below the total, or that any of them is non-negative.
	 */
	private int total_carnum;
	private int fixed_carnum;
	private int temp_carnum;
	private int empty_carnum;
	/**
	 * Coordinates are kept as strings, so a caller must parse them before any distance or map
	 * calculation; a null or malformed value is not caught here.
	 */
	private String longitude;
	private String latitude;
	private String parking_name;
	private String business_hours;// 营业时间
	private String terminal_time;// 终端时间
	/**
	 * Plain int with no constant set or range check in this class; any value passed in is stored.
	 */
	private int status;// 营业状态

	/**
	 * Day and night pricing follow the same five-field pattern of start time, start price, back
	 * time, back price and hourly price. Only the two hourly prices are floats and the other eight
	 * are strings, so a caller comparing or adding them must convert types first.
	 */
	private String day_frist_time;// 日间起始时间
	private String day_frist_price;// 日间起始时间收费价格
	private String day_back_time;// 日间按小时计费起始时间
	private String day_back_price;// 日间按小时计费起始时间并且未过晚起点时间的价格
	/**
	 * As a float, a price such as 2.5 is held exactly, while one such as 0.1 is held only
	 * approximately.
	 */
	private float day_onehour_price;// 日间按小时计费起始时间之后的每小时价格
	private String night_frist_time;// 晚间起始时间
	private String night_frist_price;// 晚间起始时间收费价格
	private String night_back_time;// 晚间按小时计费起始时间
	private String night_back_price;// 晚间按小时计费起始时间并且未过晚起点时间的价格
	private float night_onehour_price;// 晚间按小时计费起始时间之后的每小时价格
	/**
	 * Like most pricing fields these three are strings, so the free time, cap amount and
	 * billing-method id arrive here unparsed.
	 */
	private String day_free ;//车位内免费时间
	private String day_total;//白天封顶费
	private String parking_type_id ;//停车场计费方式
	private String parking_type_name ;
	/**
	 * Eight ints split into day and night groups of four with matching suffixes; they are stored
	 * and returned as given.
	 */
	private int day_small_on;
	private int day_big_on;
	private int day_small_down;
	private int day_big_down;

	private int night_small_on;
	private int night_big_on;
	private int night_small_down;
	private int night_big_down;
	
	/**
	 * Stored by reference: the constructor and setProducts keep the caller's list itself, and
	 * getProducts hands that same list back, so adding or removing entries through any holder
	 * changes what this object sees. It may be null.
	 */
	private List<ProductDetailBean> products;

	
	
	/**
	 * Takes all 35 values positionally, in an order that differs from the field layout, with
	 * distance coming last. Many neighbouring parameters share a type in runs of Strings and ints,
	 * so swapping two arguments still compiles; check the order against this signature when
	 * calling it.
	 */
	public AroundAllParkObject(int parking_key_id,
			int total_carnum, int fixed_carnum, int temp_carnum, int empty_carnum,
			String longitude, String latitude, String parking_name,
			String business_hours, String terminal_time, int status,
			String day_frist_time, String day_frist_price,
			String day_back_time, String day_back_price,
			float day_onehour_price, String night_frist_time,
			String night_frist_price, String night_back_time,
			String night_back_price, float night_onehour_price,
			String day_free, String day_total, String parking_type_id,
			String parking_type_name, int day_small_on, int day_big_on,
			int day_small_down, int day_big_down, int night_small_on,
			int night_big_on, int night_small_down, int night_big_down,
			List<ProductDetailBean> products,BigDecimal distance) {
		super();
		this.distance=distance;
		this.parking_key_id = parking_key_id;
		this.total_carnum = total_carnum;
		this.fixed_carnum = fixed_carnum;
		this.temp_carnum = temp_carnum;
		this.empty_carnum = empty_carnum;
		this.longitude = longitude;
		this.latitude = latitude;
		this.parking_name = parking_name;
		this.business_hours = business_hours;
		this.terminal_time = terminal_time;
		this.status = status;
		this.day_frist_time = day_frist_time;
		this.day_frist_price = day_frist_price;
		this.day_back_time = day_back_time;
		this.day_back_price = day_back_price;
		this.day_onehour_price = day_onehour_price;
		this.night_frist_time = night_frist_time;
		this.night_frist_price = night_frist_price;
		this.night_back_time = night_back_time;
		this.night_back_price = night_back_price;
		this.night_onehour_price = night_onehour_price;
		this.day_free = day_free;
		this.day_total = day_total;
		this.parking_type_id = parking_type_id;
		this.parking_type_name = parking_type_name;
		this.day_small_on = day_small_on;
		this.day_big_on = day_big_on;
		this.day_small_down = day_small_down;
		this.day_big_down = day_big_down;
		this.night_small_on = night_small_on;
		this.night_big_on = night_big_on;
		this.night_small_down = night_small_down;
		this.night_big_down = night_big_down;
		this.products = products;
	}
	public List<ProductDetailBean> getProducts() {
		return products;
	}
	public void setProducts(List<ProductDetailBean> products) {
		this.products = products;
	}
	public String getBusiness_hours() {
		return business_hours;
	}
	public void setBusiness_hours(String business_hours) {
		this.business_hours = business_hours;
	}
	public String getTerminal_time() {
		return terminal_time;
	}
	public void setTerminal_time(String terminal_time) {
		this.terminal_time = terminal_time;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getDay_frist_time() {
		return day_frist_time;
	}
	public void setDay_frist_time(String day_frist_time) {
		this.day_frist_time = day_frist_time;
	}
	public String getDay_frist_price() {
		return day_frist_price;
	}
	public void setDay_frist_price(String day_frist_price) {
		this.day_frist_price = day_frist_price;
	}
	public String getDay_back_time() {
		return day_back_time;
	}
	public void setDay_back_time(String day_back_time) {
		this.day_back_time = day_back_time;
	}
	public String getDay_back_price() {
		return day_back_price;
	}
	public void setDay_back_price(String day_back_price) {
		this.day_back_price = day_back_price;
	}
	public float getDay_onehour_price() {
		return day_onehour_price;
	}
	public void setDay_onehour_price(float day_onehour_price) {
		this.day_onehour_price = day_onehour_price;
	}
	public String getNight_frist_time() {
		return night_frist_time;
	}
	public void setNight_frist_time(String night_frist_time) {
		this.night_frist_time = night_frist_time;
	}
	public String getNight_frist_price() {
		return night_frist_price;
	}
	public void setNight_frist_price(String night_frist_price) {
		this.night_frist_price = night_frist_price;
	}
	public String getNight_back_time() {
		return night_back_time;
	}
	public void setNight_back_time(String night_back_time) {
		this.night_back_time = night_back_time;
	}
	public String getNight_back_price() {
		return night_back_price;
	}
	public void setNight_back_price(String night_back_price) {
		this.night_back_price = night_back_price;
	}
	public float getNight_onehour_price() {
		return night_onehour_price;
	}
	public void setNight_onehour_price(float night_onehour_price) {
		this.night_onehour_price = night_onehour_price;
	}
	
	public String getDay_free() {
		return day_free;
	}
	public void setDay_free(String day_free) {
		this.day_free = day_free;
	}
	
	public String getDay_total() {
		return day_total;
	}
	public void setDay_total(String day_total) {
		this.day_total = day_total;
	}
	public String getParking_type_id() {
		return parking_type_id;
	}
	public void setParking_type_id(String parking_type_id) {
		this.parking_type_id = parking_type_id;
	}
	public String getParking_type_name() {
		return parking_type_name;
	}
	public void setParking_type_name(String parking_type_name) {
		this.parking_type_name = parking_type_name;
	}
	/**
	 * Leaves every int and float at 0 and every String, the list and distance at null, so a caller
	 * reading a pricing string or products before setting it gets null.
	 */
	public AroundAllParkObject() {
		super();
	}

	public int getParking_key_id() {
		return parking_key_id;
	}

	public void setParking_key_id(int parking_key_id) {
		this.parking_key_id = parking_key_id;
	}

	public int getTotal_carnum() {
		return total_carnum;
	}

	public void setTotal_carnum(int total_carnum) {
		this.total_carnum = total_carnum;
	}

	public int getFixed_carnum() {
		return fixed_carnum;
	}

	public void setFixed_carnum(int fixed_carnum) {
		this.fixed_carnum = fixed_carnum;
	}

	public int getTemp_carnum() {
		return temp_carnum;
	}

	public void setTemp_carnum(int temp_carnum) {
		this.temp_carnum = temp_carnum;
	}

	
	public int getEmpty_carnum() {
		return empty_carnum;
	}

	public void setEmpty_carnum(int empty_carnum) {
		this.empty_carnum = empty_carnum;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}


	public String getParking_name() {
		return parking_name;
	}

	public void setParking_name(String parking_name) {
		this.parking_name = parking_name;
	}

	


	public int getDay_small_on() {
		return day_small_on;
	}

	public void setDay_small_on(int day_small_on) {
		this.day_small_on = day_small_on;
	}

	public int getDay_big_on() {
		return day_big_on;
	}

	public void setDay_big_on(int day_big_on) {
		this.day_big_on = day_big_on;
	}

	public int getDay_small_down() {
		return day_small_down;
	}

	public void setDay_small_down(int day_small_down) {
		this.day_small_down = day_small_down;
	}

	public int getDay_big_down() {
		return day_big_down;
	}

	public void setDay_big_down(int day_big_down) {
		this.day_big_down = day_big_down;
	}

	public int getNight_small_on() {
		return night_small_on;
	}

	public void setNight_small_on(int night_small_on) {
		this.night_small_on = night_small_on;
	}

	public int getNight_big_on() {
		return night_big_on;
	}

	public void setNight_big_on(int night_big_on) {
		this.night_big_on = night_big_on;
	}

	public int getNight_small_down() {
		return night_small_down;
	}

	public void setNight_small_down(int night_small_down) {
		this.night_small_down = night_small_down;
	}

	public int getNight_big_down() {
		return night_big_down;
	}

	public void setNight_big_down(int night_big_down) {
		this.night_big_down = night_big_down;
	}

	/**
	 * Returns the same BigDecimal instance that was stored; because BigDecimal is immutable,
	 * sharing it cannot change this object's value.
	 */
	public BigDecimal getDistance() {
		return distance;
	}

	public void setDistance(BigDecimal distance) {
		this.distance = distance;
	}

	
}
