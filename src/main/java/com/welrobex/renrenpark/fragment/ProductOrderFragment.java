/*
 * Lists the signed-in user's park card orders and opens a payment detail screen for the tapped
 * one. On each resume, onResume reads the stored token and user id, shows a progress dialog and
 * POSTs them to the park card order query URL. A failure closes the dialog and shows a network
 * error toast. An empty reply is treated as an expired login and offers a way back to login. Any
 * other reply goes through setMessage to handMessage, which parses it into ParkCardOrderBean and
 * rebuilds the list adapter. The click listener reads cardOrderLists, which only handMessage
 * fills, so its entries line up with the rows the adapter shows.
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

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.activity.LoginActivity;
import com.welrobex.renrenpark.activity.ProductPayShowActivity;
import com.welrobex.renrenpark.adapter.ParkCardOrderAdapter;
import com.welrobex.renrenpark.bean.ParkCardOrderBean;
import com.welrobex.renrenpark.bean.ParkCardOrderObject;
import com.welrobex.renrenpark.constant.URLConstant;
import com.welrobex.renrenpark.tool.JSONTools;
import com.welrobex.renrenpark.tool.LogUtils;
import com.welrobex.renrenpark.tool.SharePrefrancesUtil;
import com.welrobex.renrenpark.tool.ToastUtils;
import com.welrobex.renrenpark.view.SimpleDialog;

import java.util.List;

public class ProductOrderFragment extends BaseFragment {

    private View view;
    /**
     * Orders from the last parsed reply. It is null until the first reply arrives, and each later
     * reply replaces it whole rather than adding to it.
     */
    private List<ParkCardOrderObject> cardOrderLists;

    // 网络请求相关
    private String shareToken, shareUserId;
    /**
     * A new dialog is made on every resume, and the callbacks and handMessage dismiss whichever
     * dialog this field holds at that moment.
     */
    private ProgressDialog progressDialog;

    private ListView lv_myorder;
    /**
     * Rebuilt from scratch on each non-empty reply; it is never updated in place.
     */
    private ParkCardOrderAdapter orderAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Passing false for attachToRoot leaves adding the view to the container to the fragment
        // manager, which attaches the returned view itself.
        view = inflater.inflate(R.layout.order_list_fragment, container, false);

        lv_myorder = (ListView) view.findViewById(R.id.lv_myorder);
        lv_myorder.setDividerHeight(0);
        lv_myorder.setVerticalScrollBarEnabled(false);
        lv_myorder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position indexes cardOrderLists directly because the adapter was built from this
                // same list, so the third row (position 2) opens element 2.
                ParkCardOrderObject parkObject = cardOrderLists.get(position);
                Intent intent = new Intent(getActivity(), ProductPayShowActivity.class);
                Bundle bundle = new Bundle();
                // The receiving activity can only read these values under exactly these key
                // strings, so changing a key on one side alone loses that value.
                bundle.putString("key","product_order");
                bundle.putString("Parking_name", parkObject.getParking_name());
                // The product name and CountFlag come from the nested product response, while
                // CountDay comes from the order's own count.
                bundle.putString("Product_nam", parkObject.getProduct_response().getProduct_name());
                bundle.putString("Plate_num", parkObject.getPlate_num());
                bundle.putString("Starttim", parkObject.getStarttime());
                bundle.putInt("CountFlag", parkObject.getProduct_response().getCount());
                bundle.putInt("CountDay", parkObject.getCount());
                bundle.putString("Endtime", parkObject.getEndtime());
                bundle.putString("Paytype", parkObject.getPaytype());
                bundle.putString("Charge", parkObject.getCharge());
                intent.putExtras(bundle);
                startActivity(intent);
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

        // Without a stored token there is nothing to send, so neither the dialog nor the request
        // starts and the list keeps whatever it showed before.
        if (TextUtils.isEmpty(shareToken) || TextUtils.isEmpty(shareToken))
            return;

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("正在查询订单列表...");
        // The dialog is dismissed when the reply or a failure arrives; the user can also cancel it
        // by hand.
        progressDialog.setCancelable(true);
        progressDialog.show();
        // The stored token and user id become the POST parameters of the order query.
        RequestParams params = MyParkCardOrderListsParams(shareToken, shareUserId);
        // A fresh HttpUtils is made for each request, and the reply comes back through the
        // callbacks below.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                URLConstant.URL_QUERY_PARKCARD_ORDER, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogUtils.d("异常：" + s);
                        // Once the fragment is detached, getActivity is null and getString would
                        // need a context, so the method returns before it touches the dialog or
                        // shows a toast.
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
                                        // Only the neutral button logs the user out; any other
                                        // button value matches no case and does nothing here.
                                        case DialogInterface.BUTTON_NEUTRAL:
                                            // Both values are blanked, so the next resume reads
                                            // empty strings and skips the request.
                                            SharePrefrancesUtil.saveSharePreString(
                                                    getActivity(),
                                                    "token", "");
                                            SharePrefrancesUtil
                                                    .saveSharePreString(
                                                            getActivity(),
                                                            "id",
                                                            "");
                                            // LoginActivity is started without finishing this
                                            // screen, so coming back triggers onResume again and
                                            // reads whatever login was stored.
                                            startActivity(new Intent(
                                                    getActivity(),
                                                    LoginActivity.class));
                                            break;
                                    }

                                }
                            });
                            dialog.show();
                        }else{
                            // The what TAG_QUERY_PARKCARD_ORDER and the key "TAG_QUERY_PARKCARD_ORDER" must match the
                            // case label and getString call in handMessage.
                            setMessage(TAG_QUERY_PARKCARD_ORDER,
                                    "TAG_QUERY_PARKCARD_ORDER",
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
            case TAG_QUERY_PARKCARD_ORDER:
                // The dialog is dismissed before parsing, so it closes even when the body turns
                // out to be empty.
                progressDialog.dismiss();
                String jsonStr = msg.getData().getString("TAG_QUERY_PARKCARD_ORDER");
                LogUtils.d("ParkCard_order_list===" + jsonStr);
                // An empty body leaves the old list and adapter on screen unchanged.
                if (!TextUtils.isEmpty(jsonStr)) {
                    ParkCardOrderBean parseObject = JSONTools.parseObject(jsonStr,
                            ParkCardOrderBean.class);
                    // The order array of the reply becomes the list that both the adapter and the
                    // click listener index.
                    cardOrderLists = parseObject.getObject();

                    orderAdapter = new ParkCardOrderAdapter(cardOrderLists, getActivity());
                    lv_myorder.setAdapter(orderAdapter);
                }
                break;
        }
    }
}
