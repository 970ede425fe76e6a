/*
 * Keeps a ring of CalendarViews on consecutive months as the pager moves. On each page change it
 * reads the month of the view at the previous page, then sets the view for the new page and each
 * of its ring neighbours to that month plus an offset, and notifies only for the selected page.
 */
package com.welrobex.renrenpark.view.calendar;

import android.support.v4.view.ViewPager;

import com.welrobex.renrenpark.bean.CustomDate;

/**
 * 翻页时按与上一页的差值移动月份，并让两侧的页依次相差一个月
 */
public class CalendarViewPagerLisenter implements ViewPager.OnPageChangeListener {
	// 与CalendarSelectActivity的起始页一致
	private int mCurrIndex = 498;
	private CalendarView[] mShowViews;

	public CalendarViewPagerLisenter(CustomViewPagerAdapter<CalendarView> viewAdapter) {
		mShowViews = viewAdapter.getAllItems();
		showMonths(mCurrIndex, 0);
	}

	@Override
	public void onPageSelected(int position) {
		showMonths(position, position - mCurrIndex);
		mCurrIndex = position;
	}

	// 以上一页的月份为基准，第 position 页移动 months 个月，前后各页依次差一个月
	private void showMonths(int position, int months) {
		CustomDate base = mShowViews[mCurrIndex % mShowViews.length].getShowDate();
		int half = mShowViews.length / 2;
		for (int i = -half; i < mShowViews.length - half; i++) {
			// With three views and a swipe from 498 to 499, the base is view 0's month M, and
			// views 0, 1 and 2 get M, M+1 and M+2.
			mShowViews[(position + i) % mShowViews.length].showMonth(base, months + i, i == 0);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
