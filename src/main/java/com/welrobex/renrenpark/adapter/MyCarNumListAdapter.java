/*
 * Feeds a ListView from a list of plate-number strings, inflating addcar_list_item only when no
 * recycled row is given and caching its TextView in a ViewHolder tag, so later calls only reset
 * the text.
 */
package com.welrobex.renrenpark.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrobex.renrenpark.R;

import java.util.List;

/**
 * 我的车辆列表，每行一个车牌号。点击由列表的 OnItemClickListener 处理。
 */
public class MyCarNumListAdapter extends BaseAdapter {
	/**
	 * Held by reference, so the caller can change it and call notifyDataSetChanged to refresh the
	 * rows.
	 */
	private List<String> carNumLists;
	private LayoutInflater inflater;

	public MyCarNumListAdapter(List<String> carNumLists, Context context) {
		this.carNumLists = carNumLists;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return carNumLists.size();
	}

	@Override
	public Object getItem(int position) {
		return carNumLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they do not stay with an item once items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing parent with false applies the parent's layout params without attaching the
			// row, which the ListView does itself.
			convertView = inflater.inflate(R.layout.addcar_list_item, parent, false);
			holder = new ViewHolder();
			holder.show_car_number = (TextView) convertView.findViewById(R.id.show_car_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 车牌号
		holder.show_car_number.setText(carNumLists.get(position));
		return convertView;
	}

	public class ViewHolder {
		public TextView show_car_number;
	}
}
