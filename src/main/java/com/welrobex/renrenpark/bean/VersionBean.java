/*
 * Wraps the new-version information under a single field named object.
 */
package com.welrobex.renrenpark.bean;

public class VersionBean {
	private VersionObjectBean object;// 新版本信息

	public VersionObjectBean getObject() {
		return object;
	}

	public void setObject(VersionObjectBean object) {
		this.object = object;
	}
}
