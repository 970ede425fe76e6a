/*
 * A mutable date with public year, month and day fields and no validation, so values are stored
 * exactly as passed.
 */
package com.welrobex.renrenpark.bean;

/**
 * 日历中的日期，month 从1开始
 */
public class CustomDate {
	public int year;
	public int month;
	public int day;

	public CustomDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}
}
