/*
 * Pairs a numeric feedback-type id with its display name through plain getters and setters.
 */
package com.welrobex.renrenpark.bean;

public class FeedBackTypeBean {
	private int id;
	private String name;// 反馈类型名称

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
