/*
 * Fills rows of a list view from park-card orders, reusing row views through a ViewHolder kept in
 * each view's tag. getView reads the order at the given position. It writes the status name in
 * green for status 2 and in gray otherwise, then a duration text, the product, park and plate
 * names, and a formatted start time.
 */
package com.welrobex.renrenpark.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.bean.ParkCardOrderObject;
import com.welrobex.renrenpark.tool.RrParkTools;

import java.util.List;

public class ParkCardOrderAdapter extends BaseAdapter
{
	private List<ParkCardOrderObject> parkCardObjectBean;
	private Context context;
	private LayoutInflater inflater;

	public ParkCardOrderAdapter(List<ParkCardOrderObject> parkCardObjectBean,
			Context context) {
		this.parkCardObjectBean = parkCardObjectBean;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return parkCardObjectBean.size();
	}

	@Override
	public Object getItem(int position) {
		return parkCardObjectBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		// Inflation and the six findViewById lookups happen only for a fresh row; a recycled row
		// brings its holder back through getTag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.parkcard_list_item, parent, false);
			holder = new ParkCardOrderAdapter.ViewHolder();
			
			holder.tv_product_name = ((TextView) convertView .findViewById(R.id.tv_product_name));
			holder.tv_order_type = ((TextView) convertView .findViewById(R.id.tv_order_type));
			holder.tv_park_name = ((TextView) convertView .findViewById(R.id.tv_park_name));
			holder.tv_car_number = ((TextView) convertView .findViewById(R.id.tv_car_number));
			holder.tv_start_end_time = ((TextView) convertView.findViewById(R.id.tv_start_end_time));
			holder.tv_time_long = ((TextView) convertView .findViewById(R.id.tv_time_long));
			
			convertView.setTag(holder);
		} else {
			holder = (ParkCardOrderAdapter.ViewHolder) convertView.getTag();
		}
		
		ParkCardOrderObject parkObject = parkCardObjectBean.get(position);
		
		if (parkObject.getStatus() == 2) {
			holder.tv_order_type.setTextColor(context.getResources().getColor(R.color.text_green));
			// The + "" turns a null status name into the text "null" instead of passing null to
			// setText.
			holder.tv_order_type.setText(parkObject.getStatus_name() + "");
		} else {
			holder.tv_order_type.setTextColor(context.getResources().getColor(R.color.text_gray));
			holder.tv_order_type.setText(parkObject.getStatus_name() + "");
		}
		
		//30是一个月
		if (parkObject.getProduct_response().getCount() == 30) {
			holder.tv_time_long.setText("一个月");
		}else{
			holder.tv_time_long.setText(parkObject.getCount() + "天");
		}
		holder.tv_product_name.setText("产品："+parkObject.getProduct_response().getProduct_name());
		holder.tv_park_name.setText(parkObject.getParking_name() + "");
		holder.tv_car_number.setText(parkObject.getPlate_num() + "");
		
		String starttime = parkObject.getStarttime();
		// A null or empty start time writes a single space, so a recycled row does not keep the
		// previous order's dates.
		if (starttime == null || starttime.equals("")) {
			holder.tv_start_end_time.setText(" ");
		}else{
			holder.tv_start_end_time.setText(RrParkTools.swapForStrYear(starttime));
		}
		
		return convertView;
	}

	public class ViewHolder {
		public TextView tv_product_name;
		public TextView tv_order_type;
		public TextView tv_park_name;
		public TextView tv_car_number;
		public TextView tv_start_end_time;
		public TextView tv_time_long;
	}
}
