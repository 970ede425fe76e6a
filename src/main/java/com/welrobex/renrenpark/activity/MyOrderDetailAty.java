/*
 * Shows one parking order's details and its car park's day and night hourly prices, with the pay,
 * leave-time and running-order views chosen by the order status. onCreate fills the labels with
 * placeholders, reads the stored id and token and the order_num, parking_key_id and status extras,
 * applies the status, and posts the park-info request. onResume then reloads the order unless the
 * status is 4. Each callback either shows a relogin dialog on an empty body or passes the body
 * through setMessage, and handMessage parses it by its what code into the shared string fields and
 * labels.
 */
package com.welrobex.renrenpark.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.bean.AroundAllParkObject;
import com.welrobex.renrenpark.bean.OneParkDetailBean;
import com.welrobex.renrenpark.bean.OrderDetailBean;
import com.welrobex.renrenpark.bean.OrderNameFindBean;
import com.welrobex.renrenpark.constant.Constant.ResultCode;
import com.welrobex.renrenpark.constant.URLConstant;
import com.welrobex.renrenpark.tool.JSONTools;
import com.welrobex.renrenpark.tool.LogUtils;
import com.welrobex.renrenpark.tool.RrParkTools;
import com.welrobex.renrenpark.tool.SharePrefrancesUtil;
import com.welrobex.renrenpark.view.SimpleDialog;

/**
 * 我的订单详情
 */
public class MyOrderDetailAty extends BaseActivity implements View.OnClickListener {

    /**
     * Read from shared preferences in onCreate and passed to each request made here; onResume
     * reloads the order only when both are non-empty.
     */
    private String token;
    private String userId;

    private TextView tv_pay_type;
    private RelativeLayout rl_back;
    private RelativeLayout rl_out_time;
    private LinearLayout ll_down_text;
    private TextView tv_day_money_show;
    private TextView tv_night_money_show;
    private TextView tv_car_name;
    private TextView tv_car_number;
    private TextView tv_car_intime;
    private TextView tv_car_outtime;
    private TextView tv_car_time_long;
    private TextView tv_should_money;
    private TextView tv_favourable_money;
    private TextView tv_really_money;
    private TextView tv_go_pay;

    /**
     * Placeholder texts shown until a response arrives; handMessage overwrites them, and the pay
     * click forwards parking_name, plate_num and really_money as they stand at that moment.
     */
    private String parking_name = "无";
    private String plate_num = "无";
    private String intime = "0小时0分钟";
    private String outTime = "0小时0分钟";
    private String duration = "0小时0分钟";
    private String should_money = "0.00";
    private String favourable_money = "0.00";
    private String really_money = "0.00";

    /**
     * Replaced by the order_num extra in onCreate; Bundle.getString gives null if that extra is
     * absent.
     */
    private String order_num = "ABCDEFG";

    /**
     * Whole-yuan hourly prices, truncated from the floats in the park-info response.
     */
    private int showDayPrice = 0;
    private int showNightPrice = 0;

    /**
     * Both come from the intent extras, where Bundle.getInt gives 0 for an absent key; status 0
     * falls into the last branch of orNoShowView, which hides the pay button, the leave-time row
     * and ll_down_text. status is later replaced by the server value in case TAG_ORDER_DETAILS.
     */
    private int parking_key_id;
    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myorder_detail_layout);
        initId();

        // The labels show the placeholders until the requests below return, so the pay button
        // first reads 去支付(0.00).
        tv_car_name.setText(parking_name);
        tv_car_number.setText(plate_num);
        tv_car_intime.setText(intime);
        tv_car_outtime.setText(outTime);
        tv_car_time_long.setText(duration);
        tv_should_money.setText(should_money);
        tv_favourable_money.setText(favourable_money);
        tv_really_money.setText("￥" + really_money);
        tv_go_pay.setText("去支付" + "(" + really_money + ")");


        // Empty strings mean no stored login, and onResume then skips the order reload.
        userId = SharePrefrancesUtil.getSharePreString(this, "id", "");
        token = SharePrefrancesUtil.getSharePreString(this, "token", "");

        Bundle extras = getIntent().getExtras();
        order_num = extras.getString("order_num");
        parking_key_id = extras.getInt("parking_key_id");
        status = extras.getInt("status");

        LogUtils.d("---------" + order_num);

        // Must run after token, userId and order_num are set, because status 4 sends a request
        // with them straight away.
        orNoShowView(status);

        // Loads the hourly prices for the car park; the response is handled by case TAG_FIND_PARK_INFO_FORID.
        RequestParams params = FindParkInfoForIdParams(token, userId, parking_key_id);

        new HttpUtils().send(HttpRequest.HttpMethod.POST, URLConstant.URL_FIND_PARK_INFO_FORID, params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        LogUtils.d("异常：" + arg1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {

                        // An empty body is treated as an expired login: the dialog's neutral
                        // button clears the stored token and id and opens LoginActivity, and this
                        // activity is not finished here.
                        if (arg0.result.equals("")) {
                            final SimpleDialog dialog = new SimpleDialog(MyOrderDetailAty.this, true);
                            dialog.setMessage("您的登录已失效， 请重新登录！");
                            dialog.setOnClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog1, int which) {
                                    if (which == DialogInterface.BUTTON_NEUTRAL) {
                                        SharePrefrancesUtil.saveSharePreString(MyOrderDetailAty.this, "token", "");
                                        SharePrefrancesUtil.saveSharePreString(MyOrderDetailAty.this, "id", "");

                                        startActivity(new Intent(MyOrderDetailAty.this, LoginActivity.class));
                                    }

                                }
                            });
                            dialog.show();
                        } else {
                            // The what code TAG_FIND_PARK_INFO_FORID and this key must match the branch and getString
                            // key in handMessage.
                            setMessage(TAG_FIND_PARK_INFO_FORID, "TAG_FIND_PARK_INFO_FORID", arg0.result);
                        }
                    }
                }
        );

    }


    /**
     * Status 4 hides the pay button and leave-time row, shows ll_down_text, and fetches the
     * running order (case TAG_ORDERING_DETAILS_FORNUM). Status 1 shows pay and leave time, status 2 shows only leave time,
     * and any other value hides all three.
     */
    private void orNoShowView(int status) {

        if (status == 4) {
            tv_go_pay.setVisibility(View.GONE);
            ll_down_text.setVisibility(View.VISIBLE);
            rl_out_time.setVisibility(View.GONE);

            // Uses the same expired-login handling as the park-info request; order_num is the
            // extra from onCreate, or the unchanged field when handMessage calls this again.
            RequestParams params = MyOrderingDetailsForNumParams(token, userId, order_num);

            new HttpUtils().send(HttpRequest.HttpMethod.POST, URLConstant.URL_ORDERING_DETAILS_FORNUM, params, new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            LogUtils.d("异常：" + arg1);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {

                            if (arg0.result.equals("")) {
                                final SimpleDialog dialog = new SimpleDialog(MyOrderDetailAty.this, true);
                                dialog.setMessage("您的登录已失效， 请重新登录！");
                                dialog.setOnClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog1, int which) {
                                        if (which == DialogInterface.BUTTON_NEUTRAL) {
                                            SharePrefrancesUtil.saveSharePreString(MyOrderDetailAty.this, "token", "");
                                            SharePrefrancesUtil.saveSharePreString(MyOrderDetailAty.this, "id", "");

                                            startActivity(new Intent(MyOrderDetailAty.this, LoginActivity.class));
                                        }

                                    }
                                });
                                dialog.show();
                            } else {
                                // The what code TAG_ORDERING_DETAILS_FORNUM and this key must match the branch and
                                // getString key in handMessage.
                                setMessage(TAG_ORDERING_DETAILS_FORNUM, "TAG_ORDERING_DETAILS_FORNUM", arg0.result);
                            }
                        }
                    }
            );

        } else if (status == 1) {
            tv_go_pay.setVisibility(View.VISIBLE);
            ll_down_text.setVisibility(View.GONE);
            rl_out_time.setVisibility(View.VISIBLE);
        } else if (status == 2) {
            tv_go_pay.setVisibility(View.GONE);
            ll_down_text.setVisibility(View.GONE);
            rl_out_time.setVisibility(View.VISIBLE);
        } else {
            tv_go_pay.setVisibility(View.GONE);
            ll_down_text.setVisibility(View.GONE);
            rl_out_time.setVisibility(View.GONE);
        }
    }


    /**
     * Wraps a raw JSON body in a Message whose what picks the branch in handMessage and whose
     * Bundle holds the body under key, so parsing and view updates happen in handMessage rather
     * than inside the HTTP callback.
     */
    private void setMessage(int tags, String key, String json) {

        Message message = new Message();

        message.what = tags;

        Bundle bundle = new Bundle();

        bundle.putString(key, json);

        message.setData(bundle);

        handler.sendMessage(message);
    }


    /**
     * Binds the views and registers only tv_go_pay and rl_back with onClick; it must run before
     * onCreate touches any view.
     */
    private void initId() {

        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_out_time = (RelativeLayout) findViewById(R.id.rl_out_time);
        ll_down_text = (LinearLayout) findViewById(R.id.ll_down_text);

        tv_day_money_show = (TextView) findViewById(R.id.tv_day_money_show);
        tv_night_money_show = (TextView) findViewById(R.id.tv_night_money_show);


        tv_car_name = (TextView) findViewById(R.id.tv_car_name);
        tv_car_number = (TextView) findViewById(R.id.tv_car_number);
        tv_car_intime = (TextView) findViewById(R.id.tv_car_intime);
        tv_car_outtime = (TextView) findViewById(R.id.tv_car_outtime);

        tv_car_time_long = (TextView) findViewById(R.id.tv_car_time_long);
        tv_should_money = (TextView) findViewById(R.id.tv_should_money);
        tv_favourable_money = (TextView) findViewById(R.id.tv_favourable_money);
        tv_really_money = (TextView) findViewById(R.id.tv_really_money);

        tv_go_pay = (TextView) findViewById(R.id.tv_go_pay);
        tv_go_pay.setOnClickListener(this);
        rl_back.setOnClickListener(this);

    }

    /**
     * Runs after onCreate and again on each return to this screen, so the order is reloaded every
     * time except when status is 4, whose running-order request is sent only from orNoShowView, or
     * when no login is stored.
     */
    @Override
    protected void onResume() {

        super.onResume();
        LogUtils.d("----------走了这里  onResume-------------");

        if (status != 4) {
            if (!userId.equals("") && !token.equals("")) {
                MyOrderDetails(token, userId, order_num);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.rl_back:
                finish();
                break;

            // really_money goes out with the ￥ sign already prefixed, e.g. ￥12.00, so the next
            // screen receives display text rather than a bare number.
            case R.id.tv_go_pay:
                Intent payIntent = new Intent(MyOrderDetailAty.this, PayAwayMoneyActivity.class);
                payIntent.putExtra("order_num", order_num);
                payIntent.putExtra("parking_name", parking_name);
                payIntent.putExtra("plate_num", plate_num);
                payIntent.putExtra("really_money", "￥" + really_money);

                startActivity(payIntent);

                break;

            default:
                break;
        }


    }

    @Override
    public void handMessage(Message msg) {
        super.handMessage(msg);
        LogUtils.d("---------走了 json 返回---------");

        switch (msg.what) {

            case TAG_ORDER_DETAILS:

                // Empty or missing bodies are ignored; result_code must be numeric text, otherwise
                // Integer.parseInt throws NumberFormatException.
                String order_detail = msg.getData().getString("TAG_ORDER_DETAILS");
                LogUtils.d("order_detail===" + order_detail);

                if (!TextUtils.isEmpty(order_detail)) {

                    String result_code = JSONTools.getMsg("result_code", order_detail);
                    int result_codeInt = Integer.parseInt(result_code);

                    if (result_codeInt == ResultCode.SUCCESS) {

                        LogUtils.d("---------走了 json 返回 succeed---------");

                        OrderNameFindBean orderNameFindBean = JSONTools.parseObject(order_detail, OrderNameFindBean.class);

                        OrderDetailBean orderDetailBean = orderNameFindBean.getObject();

                        // The server status overrides the one from the intent and visibility is
                        // worked out again. If it is 4, this also starts the case TAG_ORDERING_DETAILS_FORNUM request.
                        status = orderDetailBean.getStatus();        //订单状态
                        orNoShowView(status);

                        parking_name = orderDetailBean.getParking_name(); //车场名字
                        plate_num = orderDetailBean.getPlate_num();  //车牌号

                        // Here the intime and outTime fields hold the converted display text,
                        // whereas case TAG_ORDERING_DETAILS_FORNUM keeps the raw intime in the
                        // field.
                        intime = orderDetailBean.getIntime();  //原字符串
                        intime = RrParkTools.swapDateToStrText(intime); //转换字符串

                        outTime = orderDetailBean.getOuttime();  //原字符串
                        outTime = RrParkTools.swapDateToStrText(outTime); //转换字符串

                        duration = orderDetailBean.getDuration();   //时长

                        should_money = orderDetailBean.getReceivables();    //应收金额
                        favourable_money = orderDetailBean.getDiscount(); //优惠金额

                        really_money = orderDetailBean.getCharge();  //应支付金额

                        tv_car_name.setText(parking_name);
                        tv_car_number.setText(plate_num);
                        tv_car_intime.setText(intime);
                        tv_car_outtime.setText(outTime);
                        tv_car_time_long.setText(duration);
                        tv_should_money.setText(should_money);
                        tv_favourable_money.setText(favourable_money);
                        tv_really_money.setText("￥" + really_money);
                        tv_go_pay.setText("去支付" + "(" + really_money + ")");

                    }
                }
                break;

            case TAG_FIND_PARK_INFO_FORID:
                // The status-4 running-order reply and this reply can arrive in either order,
                // since they touch different labels.
                String find_park_info_forid = msg.getData().getString("TAG_FIND_PARK_INFO_FORID");
                LogUtils.d("find_park_info_forid===" + find_park_info_forid);

                if (!TextUtils.isEmpty(find_park_info_forid)) {

                    String result_code = JSONTools.getMsg("result_code", find_park_info_forid);
                    int result_codeInt = Integer.parseInt(result_code);

                    if (result_codeInt == ResultCode.SUCCESS) {

                        OneParkDetailBean oneParkDetailBean = JSONTools.parseObject(
                                find_park_info_forid, OneParkDetailBean.class);

                        AroundAllParkObject aroundAllParkObject = oneParkDetailBean.getObject();

                        // Casting truncates toward zero, so a day price of 2.5 shows as 白天：2元/小时
                        // and 0.9 shows as 0元/小时.
                        float dayPrice = aroundAllParkObject.getDay_onehour_price();
                        float nightPrice = aroundAllParkObject.getNight_onehour_price();

                        showDayPrice = (int) dayPrice;
                        showNightPrice = (int) nightPrice;

                        tv_day_money_show.setText("白天：" + showDayPrice + "元" + "/小时");
                        tv_night_money_show.setText("夜间：" + showNightPrice + "元" + "/小时");

                    }
                }

                break;

            case TAG_ORDERING_DETAILS_FORNUM:

                // Handles status 4 orders: name, plate and charge come from the server, but the
                // duration is worked out locally from the entry time to the current time.
                String ordering_details_forNum = msg.getData().getString("TAG_ORDERING_DETAILS_FORNUM");
                LogUtils.d("ordering_details_forNum===" + ordering_details_forNum);

                if (!TextUtils.isEmpty(ordering_details_forNum)) {

                    String result_code = JSONTools.getMsg("result_code", ordering_details_forNum);
                    int result_codeInt = Integer.parseInt(result_code);

                    if (result_codeInt == ResultCode.SUCCESS) {

                        OrderNameFindBean orderNameFindBean = JSONTools.parseObject(ordering_details_forNum, OrderNameFindBean.class);

                        OrderDetailBean orderDetailBean = orderNameFindBean.getObject();

                        parking_name = orderDetailBean.getParking_name(); //车场名字
                        plate_num = orderDetailBean.getPlate_num();  //车牌号


                        // The field keeps the raw server string, which is what date2Date receives;
                        // only intimeLate, the converted text, is displayed.
                        intime = orderDetailBean.getIntime();  //入场时间原字符串
                        String intimeLate = RrParkTools.swapDateToStrText(intime); //转换字符串

                        String nowTime = RrParkTools.swapDateToStrType();       //现在时间

                        // If date2Date throws, duration stays the empty string and the duration
                        // label is cleared.
                        String date2Date = "";

                        try {
                            date2Date = RrParkTools.date2Date(intime, nowTime);   //时长
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        duration = date2Date;

                        // should_money and favourable_money are not updated here. They keep
                        // whatever was last set, which is the defaults unless case TAG_ORDER_DETAILS ran first.
                        really_money = orderDetailBean.getCharge();  //应支付金额

                        // tv_car_outtime and the pay button text are left unchanged; for status 4,
                        // orNoShowView has already hidden the pay button and rl_out_time.
                        tv_car_name.setText(parking_name);
                        tv_car_number.setText(plate_num);
                        tv_car_intime.setText(intimeLate);

                        tv_car_time_long.setText(duration);
                        tv_should_money.setText(should_money);
                        tv_favourable_money.setText(favourable_money);
                        tv_really_money.setText("￥" + really_money);

                    }
                }
                break;
            default:
                break;
        }
    }
}
