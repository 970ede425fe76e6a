/*
 * One day of stock, a date string and the count left, made serializable so it can travel inside
 * FindCalendarBean.
 */
package com.welrobex.renrenpark.bean;

import java.io.Serializable;

public class FindCalendarObjectBean implements Serializable {
	private String date;// yyyy-MM-dd...
	private int residue;// 剩余数量

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getResidue() {
		return residue;
	}

	public void setResidue(int residue) {
		this.residue = residue;
	}
}
