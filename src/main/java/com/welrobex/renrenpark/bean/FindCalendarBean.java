/*
 * Holds the per-day stock list under object; being sent as Serializable also needs its list and
 * elements to serialize, which FindCalendarObjectBean does.
 */
package com.welrobex.renrenpark.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 经 Intent 传给日历页，所以要可序列化。
 */
public class FindCalendarBean implements Serializable {
	private List<FindCalendarObjectBean> object;// 每日库存

	public List<FindCalendarObjectBean> getObject() {
		return object;
	}

	public void setObject(List<FindCalendarObjectBean> object) {
		this.object = object;
	}
}
