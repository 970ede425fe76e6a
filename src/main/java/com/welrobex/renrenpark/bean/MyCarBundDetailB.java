/*
 * Holds the list of the user's bound vehicles under a single field named object.
 */
package com.welrobex.renrenpark.bean;

import java.util.List;

public class MyCarBundDetailB {
	private List<MyCarBundObject> object;// 已绑定车辆

	public List<MyCarBundObject> getObject() {
		return object;
	}

	public void setObject(List<MyCarBundObject> object) {
		this.object = object;
	}
}
