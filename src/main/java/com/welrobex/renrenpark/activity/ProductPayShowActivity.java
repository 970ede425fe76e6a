/*
 * Shows the details of a paid product order. onCreate calls initId first, reads the launching
 * intent's extras into fields, and then writes those fields into the labels. The "key" extra
 * selects one of two sets of extra names: "product_order" shows an existing order, and
 * "account_money" follows a payment from the account balance. The second case also sets flagPay,
 * which the back button's listener reads later to decide how many screens to close. String extras
 * that are missing fall back to "未知".
 */
package com.welrobex.renrenpark.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.tool.RrParkTools;

/**
 * 产品支付完成后显示的界面
 */

public class ProductPayShowActivity extends BaseActivity {
    private RelativeLayout rl_back;
    /**
     * Values written into the labels. If there are no extras, or the key matches neither branch,
     * each one stays null, and concatenating it shows the text null.
     */
    private String parking_name, product_nam, plate_num, starttim, endtime, paytype, charge;
    /**
     * countDay is the duration in days. When countFlag equals 30, the duration is shown as one
     * month instead of a day count.
     */
    private int countDay, countFlag;
    private TextView tv_park_name, tv_product_type, tv_car_number, tv_start_time, tv_time_long, tv_stop_time,
            tv_order_money, tv_pay_way, tv_title;
    private boolean flagPay = false;//判断是否从账户支付进来的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parkfee_pay_finish);
        // Must run before the extras are read, because both branches write to tv_title.
        initId();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String keyStr = extras.getString("key");
            // This is the order-details view, where the extras use capitalised names. Both dates
            // pass through RrParkTools.swapForStrYear before display; the account branch below
            // shows its dates exactly as received.
            if (keyStr.equals("product_order")) {
                tv_title.setText("订单详情");
                parking_name = extras.getString("Parking_name", "未知");
                product_nam = extras.getString("Product_nam", "未知");
                plate_num = extras.getString("Plate_num", "未知");
                starttim = extras.getString("Starttim", "未知");
                starttim = RrParkTools.swapForStrYear(starttim);
                endtime = extras.getString("Endtime", "未知");
                endtime = RrParkTools.swapForStrYear(endtime);
                countDay = extras.getInt("CountDay", 0);
                countFlag = extras.getInt("CountFlag", 0);
                paytype = extras.getString("Paytype", "未知");
                charge = extras.getString("Charge", "未知");
            } else if (keyStr.equals("account_money")) {
                flagPay = true;
                tv_title.setText("支付完成");
                // The month flag arrives under "countStr". Bundle.getInt without a default returns
                // 0 when the key is absent, so the duration then falls through to the day count.
                countFlag = extras.getInt("countStr");
                parking_name = extras.getString("parking_name", "未知");
                product_nam = extras.getString("product_name", "未知");
                plate_num = extras.getString("car_num", "未知");
                starttim = extras.getString("Start_time", "未知");
                endtime = extras.getString("End_time", "未知");
                countDay = extras.getInt("time_long", 0);
                paytype = extras.getString("paytype", "未知");
                charge = extras.getString("charge", "未知");
            }
        }
        tv_park_name.setText("车场：" + parking_name);
        tv_product_type.setText("" + product_nam);
        tv_car_number.setText("车辆车牌：" + plate_num);
        tv_start_time.setText("起始日期：" + starttim);
        tv_stop_time.setText("截至日期：" + endtime);
        // For example, countFlag 30 with countDay 31 shows 时长：一个月, while countFlag 0 with countDay
        // 7 shows 时长：7天.
        if (countFlag == 30) {//按照月换为30天
            tv_time_long.setText("时长：一个月");
        } else {
            tv_time_long.setText("时长：" + countDay + "天");
        }
        tv_pay_way.setText("" + paytype);
        tv_order_money.setText(charge + "元");
    }

    // 获取控件ID
    private void initId() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_park_name = (TextView) findViewById(R.id.tv_park_name);
        tv_product_type = (TextView) findViewById(R.id.tv_product_type);
        tv_car_number = (TextView) findViewById(R.id.tv_car_number);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_time_long = (TextView) findViewById(R.id.tv_time_long);
        tv_stop_time = (TextView) findViewById(R.id.tv_stop_time);
        tv_order_money = (TextView) findViewById(R.id.tv_order_money);
        tv_pay_way = (TextView) findViewById(R.id.tv_pay_way);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // 设置返回按钮点击事件
        rl_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After an account payment, this screen closes together with the product detail
                // and order detail screens, reached through their static instance fields. As a
                // result, back does not return to the paid order. Otherwise only this screen
                // closes.
                if (flagPay) {
                    ProductPayShowActivity.this.finish();
                    ProductDetailActivity.productDetailInstance.finish();
                    ProductOrderDetailsAty.productOrderInstance.finish();
                } else {
                    finish();
                }
            }
        });
    }
}
