/*
 * Holds the list of nearby parking lots under a single field named object; the list is stored and
 * returned as given.
 */
package com.welrobex.renrenpark.bean;

import java.util.List;

public class AroundAllParkBean {
	private List<AroundAllParkObject> object;// 周边停车场

	public List<AroundAllParkObject> getObject() {
		return object;
	}

	public void setObject(List<AroundAllParkObject> object) {
		this.object = object;
	}
}
