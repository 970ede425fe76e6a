/*
 * Holds the list of parking-card orders under a single field named object.
 */
package com.welrobex.renrenpark.bean;

import java.util.List;

public class ParkCardOrderBean {
	private List<ParkCardOrderObject> object;// 停车卡订单列表

	public List<ParkCardOrderObject> getObject() {
		return object;
	}

	public void setObject(List<ParkCardOrderObject> object) {
		this.object = object;
	}
}
