/*
 * Backs a ViewPager with a caller-supplied list of fragments: the page count is the list size and
 * each position maps straight to that index.
 */
package com.welrobex.renrenpark.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页和订单页的 ViewPager 适配器。getItem 返回列表里的同一个实例，调用方会直接调用它的 onResume。
 */
public class MainVPAdapter extends FragmentPagerAdapter {
	/**
	 * The caller's list, held by reference; a position outside it throws from List.get.
	 */
	private List<Fragment> fragments;

	public MainVPAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
