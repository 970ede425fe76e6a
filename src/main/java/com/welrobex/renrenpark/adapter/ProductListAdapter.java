/*
 * Renders parking products in a ListView: each row shows the product name, its price with 元
 * appended and its start and end times joined by ~. Rows are recycled through convertView, with a
 * ViewHolder tag caching the three TextViews.
 */
package com.welrobex.renrenpark.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.bean.ProductDetailBean;

import java.util.List;

/**
 * 停车场详情页的产品列表。点击由列表的 OnItemClickListener 处理。
 */
public class ProductListAdapter extends BaseAdapter {
	/**
	 * Held by reference; a row shows whatever the list holds at the moment getView runs.
	 */
	private List<ProductDetailBean> products;
	private LayoutInflater inflater;

	public ProductListAdapter(List<ProductDetailBean> products, Context context) {
		this.products = products;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, not product ids; the product_id field is not used here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.park_detail_product_item, parent, false);
			holder = new ViewHolder();
			holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
			holder.tv_product_money = (TextView) convertView.findViewById(R.id.tv_product_money);
			holder.tv_start_end_time1 = (TextView) convertView.findViewById(R.id.tv_start_end_time1);
			// Storing the holder as the tag lets a recycled convertView skip the three
			// findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With starttime 08:00:00 and endtime 18:00:00 the time row reads 08:00:00~18:00:00.
		ProductDetailBean product = products.get(position);
		holder.tv_product_name.setText(product.getProduct_name());
		// The price is shown as stored, e.g. "15" becomes "15元".
		holder.tv_product_money.setText(product.getPrice() + "元");
		// 时间段
		holder.tv_start_end_time1.setText(product.getStarttime() + "~" + product.getEndtime());
		return convertView;
	}

	public class ViewHolder {
		public TextView tv_product_name;
		public TextView tv_product_money;
		public TextView tv_start_end_time1;
	}
}
