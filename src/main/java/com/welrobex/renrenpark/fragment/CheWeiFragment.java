/*
 * Lists the parking lots around a hotspot location saved in shared preferences. On each visible
 * resume, onResume reads the location and credentials and skips the request when the location is
 * empty or the same as the last one queried. Otherwise it shows a progress dialog and POSTs the
 * coordinates. A successful reply is passed to handMessage through the base class's Handler, which
 * parses it and fills the list; a reply with an empty body is treated as an expired login. Tapping
 * a row opens the detail screen for that lot.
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
import com.welrobex.renrenpark.activity.ParkDetailActivity;
import com.welrobex.renrenpark.adapter.ParkListAdapter;
import com.welrobex.renrenpark.bean.AroundAllParkBean;
import com.welrobex.renrenpark.bean.AroundAllParkObject;
import com.welrobex.renrenpark.constant.URLConstant;
import com.welrobex.renrenpark.tool.JSONTools;
import com.welrobex.renrenpark.tool.LogUtils;
import com.welrobex.renrenpark.tool.SharePrefrancesUtil;
import com.welrobex.renrenpark.tool.ToastUtils;
import com.welrobex.renrenpark.view.SimpleDialog;

import java.util.List;

public class CheWeiFragment extends BaseFragment{

	private String hotPointLat;
	private String hotPointLon;
	/**
	 * These copies hold the coordinates of the last request, so an unchanged location skips a new
	 * query. A failure clears them to force a retry.
	 */
	private String hotPointLatCopy;
	private String hotPointLonCopy;
	private ProgressDialog progressDialog;
	private String shareToken;
	private String shareUserId;
	private View view;
	private ListView listView_show;
	/**
	 * This is null until the first parsed reply. The item-click handler indexes into it with the
	 * row position.
	 */
	private List<AroundAllParkObject> parkLists;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_chewei, container, false);
		initId();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The query runs only while the fragment reports itself as visible to the user, which
		// defaults to true.
		if(getUserVisibleHint()) {
			// 获取当前位置
			hotPointLat = SharePrefrancesUtil.getSharePreString(getActivity(), "location_hotspot_Lat", "");
			hotPointLon = SharePrefrancesUtil.getSharePreString(getActivity(), "location_hotspot_lon", "");

			// 获取token
			shareToken = SharePrefrancesUtil.getSharePreString(getActivity(), "token", "");
			shareUserId = SharePrefrancesUtil.getSharePreString(getActivity(), "id", "");
			
			// On the first resume the copies are null, so the request always goes ahead. Later,
			// for example with "39.9" and "116.4" stored twice in a row, the second resume returns
			// here.
			if(hotPointLatCopy!=null&&hotPointLonCopy!=null) {
				if(hotPointLatCopy.equals(hotPointLat)&&hotPointLonCopy.equals(hotPointLon)) {
					return;
				}
			}
			
			// The copies are updated before the empty-location check, so an empty location is also
			// remembered and later resumes with the same empty values return early at the equality
			// test.
			hotPointLatCopy = hotPointLat;
			hotPointLonCopy = hotPointLon;

			if (hotPointLat.equals("") || hotPointLon.equals(""))
				return;
			
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("正在查询周围停车场...");
			// Cancelling only dismisses the dialog; the request keeps running and its callback
			// still fires.
			progressDialog.setCancelable(true);
			progressDialog.show();
			//根据热点位置，查询周边所有停车场
			RequestParams requestParams = AroundAllParkParams(shareToken,shareUserId,hotPointLon,hotPointLat);
			// The builder takes longitude before latitude, which is why hotPointLon is passed
			// first.
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST,URLConstant.URL_AROUNDALL_PARK, requestParams, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					LogUtils.d("异常："+arg1);
					// 查询失败，下次显示时重新查询
					hotPointLatCopy = null;
					// A detached fragment has no activity, and getString would throw in that
					// state, so the callback stops here.
					if (getActivity() == null)
						return;
					progressDialog.dismiss();
					ToastUtils.ShowToast(getActivity(), getString(R.string.error_network));
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					// 页面已离开：不再弹框或显示列表
					if (getActivity() == null)
						return;
		    		// An empty body is the server's signal that the token or user session is no
		    		// longer valid.
		    		if(arg0.result.equals("")){
						progressDialog.dismiss();
			        	//服务端token更新或者用户信息失效：需重新登陆
						SimpleDialog dialog = new SimpleDialog(getActivity(), true);
						dialog.setMessage("您的登录已失效， 请重新登录！");
						dialog.setOnClickListener(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								// Only the neutral button clears the saved token and id and opens
								// the login screen; any other choice just closes the dialog.
								case DialogInterface.BUTTON_NEUTRAL:
									//清除存储的过期凭证,并跳转登陆页面重新登陆
									SharePrefrancesUtil.saveSharePreString(getActivity(), "token", "");
									SharePrefrancesUtil.saveSharePreString(getActivity(), "id", "");
									startActivity(new Intent(getActivity(),LoginActivity.class));
									break;
								default:
									break;
								}
								
							}
						});
						dialog.show();
		    		}else{
						// The reply is not parsed here; it goes through the Handler queue and is
						// parsed in handMessage under the same key.
						setMessage(TAG_AROUNDALL_PARK, "TAG_AROUNDALL_PARK", arg0.result);
		    		}
		    		}
			});			
		}
	}

	/**
	 * 初始化控件
	 */
	private void initId() {
		listView_show = (ListView) view.findViewById(R.id.listView_show);
		listView_show.setDividerHeight(0);
		listView_show.setVerticalScrollBarEnabled(false);
		listView_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,long id) {
				// The position indexes into the same list that was given to the adapter, so rows
				// and entries stay aligned.
				AroundAllParkObject allParkObject = parkLists.get(position);

				Intent intent = new Intent(getActivity(),ParkDetailActivity.class); // 跳转到详细页面
				Bundle bundle = new Bundle();
				bundle.putBoolean("from", true);
				bundle.putInt("Parking_key_id", allParkObject.getParking_key_id());
				bundle.putString("latitude", allParkObject.getLatitude());
				bundle.putString("longitude", allParkObject.getLongitude());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void handMessage(Message msg) {
		super.handMessage(msg);
		switch (msg.what) {
		case TAG_AROUNDALL_PARK: {
			// This dismisses the dialog created in onResume; a message with this tag only arrives
			// after such a request has been sent.
			progressDialog.dismiss();
			String json = msg.getData().getString("TAG_AROUNDALL_PARK");
			
			LogUtils.d("aroundAll_park==="+json);
	
			if (!TextUtils.isEmpty(json)) {
				AroundAllParkBean bean = JSONTools.parseObject(json, AroundAllParkBean.class);
				parkLists = bean.getObject();

				// When the list is empty the adapter is not replaced, so any rows from the
				// previous query stay on screen.
				if(parkLists.size()!=0){
					ParkListAdapter adapter = new ParkListAdapter(parkLists, getActivity());
					listView_show.setAdapter(adapter);
				} 
			}
			break;
		}
		default:
			break;
		}
	}

}
