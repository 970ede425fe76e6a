/*
 * Turns nearby parking lots into list rows ordered by distance from a saved location. The
 * constructor calls addDistance, which reads the stored latitude and longitude and measures the
 * straight-line distance to each lot. It stores that distance on the lot, rounded to whole meters,
 * and sorts the list by it, so getView only reads values that are already set. Each row shows the
 * distance, a product-dependent set of tags, a shortened lot name, free and total space counts,
 * and the hourly price rounded to one decimal place.
 */
package com.welrobex.renrenpark.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.bean.AroundAllParkObject;
import com.welrobex.renrenpark.bean.ProductDetailBean;
import com.welrobex.renrenpark.tool.LogUtils;
import com.welrobex.renrenpark.tool.SharePrefrancesUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

public class ParkListAdapter extends BaseAdapter {

    /**
     * This is the caller's list itself; addDistance sets a distance on every element and reorders
     * the list in place, so the caller sees the sorted order too.
     */
    private List<AroundAllParkObject> aroundAllBean;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Overwritten in every getView call with the current row's products; it carries nothing from
     * one row to the next.
     */
    private List<ProductDetailBean> products = new ArrayList<ProductDetailBean>();
    TreeMap<BigDecimal, AroundAllParkObject> treeMap = new TreeMap<BigDecimal, AroundAllParkObject>();

    public ParkListAdapter(List<AroundAllParkObject> parkLists, Context context) {
        this.aroundAllBean = parkLists;
        this.context = context;
        inflater = LayoutInflater.from(context);
        addDistance();
    }

    /**
     * Both preferences must hold numbers, because the empty default makes Double.parseDouble throw
     * NumberFormatException; each lot's latitude and longitude strings must parse too, or the
     * constructor fails.
     */
    private void addDistance() {
        // 取出保存的位置信息
        String latStr = SharePrefrancesUtil.getSharePreString(context, "location_hotspot_Lat", "");
        String lonStr = SharePrefrancesUtil.getSharePreString(context, "location_hotspot_lon", "");
        // LatLng声明一个地理坐标
        LatLng startLat = new LatLng(Double.parseDouble(latStr), Double.parseDouble(lonStr));
        LatLng endLat;
        for (AroundAllParkObject allParkObject : this.aroundAllBean) {
            String latitude = allParkObject.getLatitude();
            String longitude = allParkObject.getLongitude();
            endLat = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            // 计算两点间的直线距离
            float distance = AMapUtils.calculateLineDistance(startLat, endLat);
            // 数字转换
            BigDecimal distanceLate = new BigDecimal(String.valueOf(distance));
            // Building the BigDecimal from String.valueOf keeps the float's short decimal form.
            // Scale 0 with HALF_UP then gives whole meters: for example, 1234.5 becomes 1235 and
            // 1234.4 becomes 1234.
            distanceLate = distanceLate.setScale(0, BigDecimal.ROUND_HALF_UP);
            allParkObject.setDistance(distanceLate);
        }

        ComparatorAroundAllParkObject comparator = new ComparatorAroundAllParkObject();
        // 根据距离从近到远排序
        Collections.sort(this.aroundAllBean, comparator);
    }

    /**
     * Raw Comparator over AroundAllParkObject; any other element type fails the casts with
     * ClassCastException.
     */
    public class ComparatorAroundAllParkObject implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            AroundAllParkObject park0 = (AroundAllParkObject) lhs;
            AroundAllParkObject park1 = (AroundAllParkObject) rhs;
            //首先比较距离（distance), 如果距离相等，则比较剩余车位（empty_carnum）
            int flag = park0.getDistance().compareTo(park1.getDistance());
            // When distances are equal, the difference of free spaces decides the order, with
            // fewer free spaces first: two lots at 300 m with 12 and 5 free spaces sort as 5 then
            // 12.
            return flag == 0 ? park0.getEmpty_carnum() - park1.getEmpty_carnum() : flag;
        }
    }

    @Override
    public int getCount() {
        return aroundAllBean.size();
    }

    @Override
    public Object getItem(int position) {
        return aroundAllBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_park_list_item, parent, false);
            holder = new ParkListAdapter.ViewHolder();

            holder.tv_park_name = ((TextView) convertView.findViewById(R.id.tv_park_name));
            holder.tv_distance = ((TextView) convertView.findViewById(R.id.tv_distance));
            holder.tv_sheng_total_num = ((TextView) convertView.findViewById(R.id.tv_sheng_total_num));
            holder.tv_park_price = ((TextView) convertView.findViewById(R.id.tv_park_price));

            holder.tv_show_linTing = ((TextView) convertView.findViewById(R.id.tv_show_linTing));
            holder.tv_show_changzhu = ((TextView) convertView.findViewById(R.id.tv_show_changzhu));
            holder.tv_show_cuoshi = ((TextView) convertView.findViewById(R.id.tv_show_cuoshi));
            holder.tv_show_share = ((TextView) convertView.findViewById(R.id.tv_show_share));
            convertView.setTag(holder);
        } else {
            holder = (ParkListAdapter.ViewHolder) convertView.getTag();
        }
        AroundAllParkObject parkObject = aroundAllBean.get(position);
        // 距离
        holder.tv_distance.setText("距离" + parkObject.getDistance() + "m");
        // 停车产品
        products = parkObject.getProducts();
        // 有产品时显示计时和错时，否则只显示计时
        if (products != null && !products.isEmpty()) {
            holder.tv_show_linTing.setVisibility(View.VISIBLE);
            holder.tv_show_cuoshi.setVisibility(View.VISIBLE);
            holder.tv_show_changzhu.setVisibility(View.GONE);
            holder.tv_show_share.setVisibility(View.GONE);
        } else {
            holder.tv_show_linTing.setVisibility(View.VISIBLE);
            holder.tv_show_cuoshi.setVisibility(View.GONE);
            holder.tv_show_changzhu.setVisibility(View.GONE);
            holder.tv_show_share.setVisibility(View.GONE);
        }
        // 停车场名称
        String parking_name = parkObject.getParking_name();
        // Names longer than 14 characters are cut to their first 14 plus three dots, so a
        // 20-character name shows as 17 characters; getParking_name must not return null here.
        if (parking_name.length() > 14) {
            parking_name = parking_name.substring(0, 14) + "...";
        }
        holder.tv_park_name.setText(parking_name);
        // 停车场剩余车位
        int empty_carnum = parkObject.getEmpty_carnum();
        // 停车场总车位
        int temp_carnum = parkObject.getTemp_carnum();
        holder.tv_sheng_total_num.setText("剩" + empty_carnum + "/总" + temp_carnum);
        // 停车场收费价格
        float day_onehour_price = parkObject.getDay_onehour_price();
        LogUtils.d("________原价格：________" + day_onehour_price);
        // 数字转换,保留1个小数点
        BigDecimal priceLate = new BigDecimal(String.valueOf(day_onehour_price));
        // String.valueOf avoids the float's binary expansion, so 12.35f becomes exactly 12.35 and
        // HALF_UP at one decimal yields 12.4; 8.0f shows as 8.0.
        priceLate = priceLate.setScale(1, BigDecimal.ROUND_HALF_UP);
        LogUtils.d("________显示价格：________" + priceLate);
        holder.tv_park_price.setText("价格：" + priceLate + "/小时");

        return convertView;
    }

    public class ViewHolder {
        public TextView tv_park_name;
        public TextView tv_distance;
        public TextView tv_sheng_total_num;
        public TextView tv_park_price;
        // 产品：计时、长租、错时、共享
        public TextView tv_show_linTing;
        public TextView tv_show_changzhu;
        public TextView tv_show_cuoshi;
        public TextView tv_show_share;
    }
}
