/*
 * Builds count CalendarView pages in one array, each created with the same callback and handed the
 * same map object; a count of zero yields an empty array and a negative count throws
 * NegativeArraySizeException.
 */
package com.welrobex.renrenpark.bean;

import android.content.Context;

import com.welrobex.renrenpark.view.calendar.CalendarView;

import java.util.HashMap;

/**
 * 创建日历翻页用的一组CalendarView
 */
public class CalendarViewBuilder {

	public CalendarView[] createMassCalendarViews(Context context, int count,
			CalendarView.CallBack callBack, HashMap<String, String> map) {
		CalendarView[] views = new CalendarView[count];
		for (int i = 0; i < count; i++) {
			views[i] = new CalendarView(context, callBack);
			views[i].setMap(map);
		}
		return views;
	}
}
