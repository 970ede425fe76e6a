/*
 * Lists the signed-in user's orders and opens an order detail screen for the tapped one. Each
 * resume reads the stored token and user id, shows a progress dialog and POSTs them to the order
 * list URL. A failure closes the dialog and shows a toast; an empty reply is treated as an expired
 * login and leads to the login screen. Any other reply reaches handMessage through setMessage,
 * where fastjson parses it into OrderBean and a new MyOrderListAdapter is set on the list.
 * orderList is filled only there, so the click handler indexes the same entries the rows show.
 */
package com.welrobex.renrenpark.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.activity.LoginActivity;
import com.welrobex.renrenpark.activity.MyOrderDetailAty;
import com.welrobex.renrenpark.adapter.MyOrderListAdapter;
import com.welrobex.renrenpark.bean.OrderBean;
import com.welrobex.renrenpark.bean.OrderDetailBean;
import com.welrobex.renrenpark.constant.URLConstant;
import com.welrobex.renrenpark.tool.LogUtils;
import com.welrobex.renrenpark.tool.SharePrefrancesUtil;
import com.welrobex.renrenpark.tool.ToastUtils;
import com.welrobex.renrenpark.view.SimpleDialog;

import java.util.List;

public class TimeoutOrderFragment extends BaseFragment {

    private ListView lv_myorder;

    private View view;

    private MyOrderListAdapter orderAdapter;
    /**
     * Null until the first reply is parsed; each reply replaces the whole list.
     */
    private List<OrderDetailBean> orderList;

    // 网络请求相关
    private String shareToken, shareUserId;
    /**
     * Replaced on every resume; whichever dialog is stored here when a reply or failure arrives is
     * the one that gets dismissed.
     */
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.order_list_fragment, container, false);

        // The layout is shared with the park card order screen, so both fragments look up the same
        // list id.
        lv_myorder = (ListView) view.findViewById(R.id.lv_myorder);
        lv_myorder.setDividerHeight(0);
        lv_myorder.setVerticalScrollBarEnabled(false);
        lv_myorder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row position is used as an index into orderList, which works because the
                // adapter was built from this same list.
                OrderDetailBean orderDetailBean = orderList.get(position);
                Intent intentOrder = new Intent(getActivity(),
                        MyOrderDetailAty.class);
                Bundle bundle = new Bundle();
                // The detail screen receives only the order number, status and parking key id; any
                // other details must come from elsewhere.
                bundle.putString("order_num", orderDetailBean.getOrder_num());
                bundle.putInt("status", orderDetailBean.getStatus());
                bundle.putInt("parking_key_id",
                        orderDetailBean.getParking_key_id());
                intentOrder.putExtras(bundle);
                startActivity(intentOrder);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Token and id are read on every resume, so a login made meanwhile is used at once.
        shareToken = SharePrefrancesUtil
                .getSharePreString(getActivity(), "token", "");
        shareUserId = SharePrefrancesUtil.getSharePreString(getActivity(),
                "id", "");

        // With no stored token, neither the request nor the progress dialog starts, and whatever
        // list is already shown stays.
        if (TextUtils.isEmpty(shareToken) || TextUtils.isEmpty(shareToken))
            return;

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("正在查询订单列表...");
        progressDialog.setCancelable(true);
        // The dialog is dismissed when the reply or a failure arrives; the user can also cancel it
        // by hand.
        progressDialog.show();
        // The stored token and user id are turned into the POST parameters for the order list
        // query.
        RequestParams params = MyOrderListsParams(shareToken, shareUserId);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, URLConstant.URL_ORDER_LISTS,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogUtils.d("异常：" + s);
                        // A detached fragment has no activity for getString or the toast, so the
                        // callback stops here and leaves the dialog alone.
                        if (getActivity() == null)
                            return;
                        progressDialog.dismiss();
                        ToastUtils.ShowToast(getActivity(), getString(R.string.error_network));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // 页面已离开：不再弹框或显示列表
                        if (getActivity() == null)
                            return;
                        // 空响应表示登录已失效
                        if (responseInfo.result.equals("")) {
                            progressDialog.dismiss();
                            SimpleDialog dialog = new SimpleDialog(getActivity(), true);
                            dialog.setMessage("您的登录已失效， 请重新登录！");
                            dialog.setOnClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        // Only the neutral button clears the login and opens
                                        // LoginActivity; other buttons fall through the switch and
                                        // do nothing.
                                        case DialogInterface.BUTTON_NEUTRAL:
                                            // Blank values make the next resume skip the
                                            // request until a new login is stored.
                                            SharePrefrancesUtil.saveSharePreString(
                                                    getActivity(),
                                                    "token", "");
                                            SharePrefrancesUtil
                                                    .saveSharePreString(
                                                            getActivity(),
                                                            "id",
                                                            "");
                                            // This screen stays on the back stack, so returning
                                            // from login resumes it and the stored values are read
                                            // again.
                                            startActivity(new Intent(
                                                    getActivity(),
                                                    LoginActivity.class));
                                            break;
                                    }

                                }
                            });
                            dialog.show();
                        }else{
                            // The what TAG_ORDER_LISTS and the key "TAG_ORDER_LISTS" must match the case label
                            // and getString call in handMessage.
                            setMessage(TAG_ORDER_LISTS,
                                    "TAG_ORDER_LISTS",
                                    responseInfo.result
                            );
                        }

                    }
                });
    }

    @Override
    public void handMessage(Message msg) {
        super.handMessage(msg);
        switch (msg.what) {
            case TAG_ORDER_LISTS:
                // The dialog closes first, so an empty body below still ends the loading state.
                progressDialog.dismiss();
                String jsonStr = msg.getData().getString("TAG_ORDER_LISTS");
                LogUtils.d("order_list===" + jsonStr);
                // An empty body keeps the previous adapter and list in place.
                if (!TextUtils.isEmpty(jsonStr)) {
                    // fastjson maps the reply onto OrderBean, whose object field holds the order
                    // entries.
                    OrderBean parseObject = JSON.parseObject(jsonStr,
                            OrderBean.class);
                    orderList = parseObject.getObject();

                    // A new adapter replaces the old one on each reply instead of being told about
                    // a change.
                    orderAdapter = new MyOrderListAdapter(orderList,
                            getActivity());
                    lv_myorder.setAdapter(orderAdapter);
                }
                break;
        }
    }

}
