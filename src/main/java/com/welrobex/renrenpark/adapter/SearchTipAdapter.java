/*
 * Shows search tips as two-line rows, with the name above the district, and turns a tap into a
 * result for the Activity that hosts the list. When a tapped tip has coordinates, its name,
 * district, longitude and latitude are added to string histories in shared preferences. The
 * Activity then receives result code 10010 with the coordinates as extras and is finished. The
 * Context passed to the constructor must therefore be an Activity, or the cast in the click
 * handler fails.
 */
package com.welrobex.renrenpark.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.bean.SearchTipBean;
import com.welrobex.renrenpark.tool.SharePrefrancesUtil;
import com.welrobex.renrenpark.tool.StringSplitUtils;

import java.util.List;

public class SearchTipAdapter extends BaseAdapter
{
	private Context mContext;
	private List<SearchTipBean> lists;
	private LayoutInflater inflater;

	public SearchTipAdapter(List<SearchTipBean> lists, Context context) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.map_search_result_item, parent, false);
			holder = new SearchTipAdapter.ViewHolder();
			holder.tv_floor_address = ((TextView) convertView
					.findViewById(R.id.tv_floor_address));
			holder.tv_street_address = ((TextView) convertView
					.findViewById(R.id.tv_street_address));

			convertView.setTag(holder);
		} else
		{
			holder = (SearchTipAdapter.ViewHolder) convertView.getTag();
		}
		final SearchTipBean searchTipBean = lists.get(position);
		holder.tv_floor_address.setText(searchTipBean.getName());
		holder.tv_street_address.setText(searchTipBean.getDistrict());

		final LatLonPoint point = searchTipBean.getPoint();
		// A new listener is set on every bind and replaces the one from the view's previous row,
		// so a recycled view always reports the tip it now shows. searchTipBean and point are
		// final so the anonymous class can capture them.
		convertView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// A tip without a point does nothing on tap: no history is written and the
				// Activity stays open.
				if (point!= null){
					if ((!TextUtils.isEmpty(searchTipBean.getDistrict()))
							&& (!TextUtils.isEmpty(searchTipBean.getName()))) {
						String oldnames = SharePrefrancesUtil
								.getSharePreString(mContext, "search_result_name", "");
						String olddistricts = SharePrefrancesUtil
								.getSharePreString(mContext,
										"search_result_district", "");
						SharePrefrancesUtil.saveSharePreString(mContext,"search_result_name",
								StringSplitUtils.getNewStrings(oldnames,searchTipBean.getName()));
						String newResultName = SharePrefrancesUtil
								.getSharePreString(mContext, "search_result_name", "");
						// The district, longitude and latitude histories are written only when the
						// saved name history differs from before, so the four stored strings
						// change together or not at all.
						if (!newResultName.equals(oldnames)){
							SharePrefrancesUtil.saveSharePreString(mContext, "search_result_district",
									StringSplitUtils.getNewDistrictStrings(olddistricts,
											searchTipBean.getDistrict()));
							String oldLong = SharePrefrancesUtil
									.getSharePreString(mContext, "search_result_long", "");
							SharePrefrancesUtil.saveSharePreString(mContext, "search_result_long",
									StringSplitUtils.getNewDistrictStrings(oldLong,
											String.valueOf(searchTipBean.getPoint().getLongitude())));
							String oldLati = SharePrefrancesUtil.getSharePreString(mContext, "search_result_lati", "");
							SharePrefrancesUtil.saveSharePreString(mContext, "search_result_lati",
									StringSplitUtils.getNewDistrictStrings(oldLati,
											String.valueOf(searchTipBean.getPoint().getLatitude())));
						}
					}
					
					// Reached for every tip with a point, including tips whose empty name or
					// district skipped the history step.
					Intent intent = new Intent();
					intent.putExtra("longitude",searchTipBean.getPoint().getLongitude());
					intent.putExtra("latitude",searchTipBean.getPoint().getLatitude());
					((Activity)mContext).setResult(10010,
							intent);
					((Activity)mContext).finish();
				}
			}
		});

		return convertView;
	}

	public class ViewHolder {
		public TextView tv_floor_address;
		public TextView tv_street_address;
	}
}
