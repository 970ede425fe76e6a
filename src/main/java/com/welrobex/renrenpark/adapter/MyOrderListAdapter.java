/*
 * Binds a list of order beans to rows of an Android list view, one row per order. getCount and
 * getItem read straight from the list passed to the constructor. getView inflates a row layout
 * only when no recycled view is offered, and caches that row's TextViews in a ViewHolder stored as
 * the view's tag. Each call then fills the cached views from the order at that position: a status
 * code picks a label and a color, and the parking name, plate, formatted entry time, duration and
 * charge are written as text.
 */
package com.welrobex.renrenpark.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.bean.OrderDetailBean;
import com.welrobex.renrenpark.tool.RrParkTools;

import java.util.List;

public class MyOrderListAdapter extends BaseAdapter
{
	/**
	 * Stores the caller's list reference, so later changes to that list appear in getCount and
	 * getView once the list view refreshes.
	 */
	private List<OrderDetailBean> listDetailBean;
	private android.content.Context context;
	private LayoutInflater inflater;

	public MyOrderListAdapter(List<OrderDetailBean> listDetailBean,
			android.content.Context context) {
		this.listDetailBean = listDetailBean;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return listDetailBean.size();
	}

	@Override
	public Object getItem(int position) {
		return listDetailBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MyOrderListAdapter.ViewHolder holder;
		// A null convertView means no row can be reused, so the layout is inflated and its six
		// lookups run once; later calls get the holder back from the tag and skip findViewById.
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.myorder_list_item, parent, false);
			holder = new MyOrderListAdapter.ViewHolder();
			holder.tv_time = ((TextView) convertView
					.findViewById(R.id.tv_time));
			holder.tv_order_type = ((TextView) convertView
					.findViewById(R.id.tv_order_type));

			holder.tv_car_address = ((TextView) convertView
					.findViewById(R.id.tv_car_address));
			holder.tv_car_number = ((TextView) convertView
					.findViewById(R.id.tv_car_number));
			holder.tv_car_time_long = ((TextView) convertView
					.findViewById(R.id.tv_car_time_long));

			holder.tv_car_money_many = ((TextView) convertView
					.findViewById(R.id.tv_car_money_many));


			convertView.setTag(holder);
		} else
		{
			holder = (MyOrderListAdapter.ViewHolder) convertView.getTag();
		}
		
		OrderDetailBean orderDetailBean = listDetailBean.get(position);
		
		int status = orderDetailBean.getStatus();
		
		// Codes 0 to 4 each set both a color and a label; any other code leaves tv_order_type
		// unchanged, which on a reused row is the previous order's status.
		if (status == 0) {
			holder.tv_order_type.setTextColor(context.getResources().getColor(R.color.text_black));
			holder.tv_order_type.setText("未知");
		} else if (status == 1) {
			holder.tv_order_type.setTextColor(context.getResources().getColor(R.color.text_yellow2));
			holder.tv_order_type.setText("未支付");
		} else if (status == 2) {
			holder.tv_order_type.setTextColor(context.getResources().getColor(R.color.text_green));
			holder.tv_order_type.setText("已完成");
		} else if (status == 3) {
			holder.tv_order_type.setTextColor(context.getResources().getColor(R.color.text_black));
			holder.tv_order_type.setText("已取消");
		} else if (status == 4) {
			holder.tv_order_type.setTextColor(context.getResources().getColor(R.color.text_blue));
			holder.tv_order_type.setText("进行中");
		}
		
		holder.tv_car_address.setText(orderDetailBean.getParking_name());
		holder.tv_car_number.setText(orderDetailBean.getPlate_num());
		
		String intime = orderDetailBean.getIntime();
		//日期转换成字符串
		String intimeLate = RrParkTools.swapDateToStrText(intime);
		holder.tv_time.setText(intimeLate);
		
		String duration = orderDetailBean.getDuration();
		holder.tv_car_time_long.setText(duration);
		
		// Appending an empty string turns the charge into a String before setText.
		holder.tv_car_money_many.setText(orderDetailBean.getCharge() + "");
		
		return convertView;
	}

	public class ViewHolder {
		public TextView tv_time;
		public TextView tv_order_type;
		public TextView tv_car_address;
		public TextView tv_car_number;
		public TextView tv_car_time_long;
		public TextView tv_car_money_many;
	}
}
