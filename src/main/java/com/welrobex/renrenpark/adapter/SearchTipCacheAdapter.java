/*
 * Shows saved search entries by name and district and makes each row itself clickable. A tap sends
 * the entry's coordinates back as the Activity result and closes the hosting Activity, so the
 * adapter must be built with an Activity as its Context.
 */
package com.welrobex.renrenpark.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.bean.SearchTipCacheBean;

import java.util.List;

/**
 * 搜索历史列表。点击一条历史，像 SearchTipAdapter 一样把它的坐标返回给首页并关闭搜索页。
 */
public class SearchTipCacheAdapter extends BaseAdapter {
	/**
	 * Cast to Activity on click; any other Context type throws ClassCastException at that point.
	 */
	private Context mContext;
	private List<SearchTipCacheBean> lists;
	private LayoutInflater inflater;

	public SearchTipCacheAdapter(List<SearchTipCacheBean> lists, Context context) {
		this.lists = lists;
		this.mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions; the click handler below reads the item directly instead of going
		// through the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.map_search_cache_item, parent, false);
			holder = new ViewHolder();
			holder.tv_floor_address = (TextView) convertView.findViewById(R.id.tv_floor_address);
			holder.tv_street_address = (TextView) convertView.findViewById(R.id.tv_street_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SearchTipCacheBean cacheBean = lists.get(position);
		holder.tv_floor_address.setText(cacheBean.getName());
		holder.tv_street_address.setText(cacheBean.getDistrict());
		// A new listener is set on every getView call, so a recycled row returns the item now at
		// its position rather than the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 返回经纬度（double），首页按 10010 读取
				Intent intent = new Intent();
				// Both values come from the LatLonPoint as doubles; setResult comes before finish
				// so the result reaches the caller.
				intent.putExtra("longitude", cacheBean.getPoint().getLongitude());
				intent.putExtra("latitude", cacheBean.getPoint().getLatitude());
				((Activity) mContext).setResult(10010, intent);
				((Activity) mContext).finish();
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public TextView tv_floor_address;
		public TextView tv_street_address;
	}
}
