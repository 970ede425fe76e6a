/*
 * Feeds a ViewPager a fixed set of views that are reused in turn across many page positions. Each
 * view is moved into the container whenever its position comes up again.
 */
package com.welrobex.renrenpark.view.calendar;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 循环使用几个View的翻页适配器：第 p 页显示 views[p % views.length]
 */
public class CustomViewPagerAdapter<V extends View> extends PagerAdapter {
	private V[] views;

	public CustomViewPagerAdapter(V[] views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		// A fixed page count, large enough that the calendar listener's start page leaves room to
		// swipe either way.
		return 1000;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		V view = views[position % views.length];
		// destroyItem leaves views attached, so a view may still sit under its old position and
		// has to be detached before it can be added again.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// View会被其他页复用，在instantiateItem中再移除
	}

	public V[] getAllItems() {
		return views;
	}
}
