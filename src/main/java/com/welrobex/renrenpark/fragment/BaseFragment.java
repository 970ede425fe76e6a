/*
 * Base for the app's fragments. It builds request parameters for server calls and passes results
 * back to the UI thread. Network callbacks call setMessage, which wraps the JSON text in a Message
 * posted to a Handler; that Handler calls handMessage, which subclasses override and switch on the
 * tag. Every parameter builder sets the token and username headers, and all but the service-phone
 * builder also add a JSON string under the body field "params".
 */
package com.welrobex.renrenpark.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.welrobex.renrenpark.constant.BaseConstant;

public class BaseFragment extends Fragment implements BaseConstant{

	/**
	 * The Handler is created during field initialisation, so it binds to the Looper of the thread
	 * that constructs the fragment.
	 */
	@SuppressLint("HandlerLeak")
	Handler handlerMe = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			// Overriding dispatchMessage skips Handler.handleMessage and any Runnable callback, so
			// every message reaches handMessage, including ones posted with post().
			handMessage(msg);
		}
	};
	

	/**
	 * 发送消息
	 * @param tag 
	 * @param key
	 * @param jsonStr
	 */
	public void setMessage(int tag, String key, String jsonStr) {
		// The value is stored under the caller's key, and the receiver must read it back with that
		// same key. Sending queues the message, so handMessage runs later on the Handler's thread
		// rather than inside the caller.
		Message message = new Message();
		message.what = tag;
		Bundle bundle = new Bundle();
		bundle.putString(key, jsonStr);
		message.setData(bundle);
		handlerMe.sendMessage(message);
	}
	
	/**
	 * 处理消息
	 * @param msg
	 */
	public void handMessage(Message msg) {
	}
	
	/**
	 * 查询用户账户余额 参数
	 * @param token
	 * @param userId
	 * @return
	 */
	public RequestParams QueryMoneyParams(String token, String userId) {
		RequestParams requestParams = new RequestParams();
		// The username header carries the userId argument, so the same value appears both here and
		// in the JSON body.
		requestParams.setHeader("token", token);
		requestParams.setHeader("username", userId);

		// 参数
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("user_name", userId);

		// With userId "u1", the body field "params" holds {"user_name":"u1"}.
		requestParams.addBodyParameter("params", jsonObject.toString());

		return requestParams;
	}
	
	/**
	 * 获取服务热线 参数
	 * @param token
	 * @param userId
	 * @return
	 */
	public RequestParams ServicePhoneParams(String token, String userId) {
		// This request carries only the two headers and no body parameters.
		RequestParams requestParams = new RequestParams();
		requestParams.setHeader("token", token);
		requestParams.setHeader("username", userId);
		return requestParams;
	}
	
	/**
	 * 根据位置信息查询周边车位
	 * @param token
	 * @param userId
	 * @param longitude
	 * @param latitude
	 * @return
	 */
	public RequestParams AroundAllParkParams(String token, String userId,String longitude, String latitude) {
		RequestParams requestParams = new RequestParams();
		requestParams.setHeader("token", token);
		requestParams.setHeader("username", userId);

		// 参数
		JSONObject jsonObject = new JSONObject();
		// The coordinates are stored as strings. For longitude "116.40" and latitude "39.90" the
		// body is {"longitude":"116.40","latitude":"39.90"}.
		jsonObject.put("longitude", longitude);//热点的经纬度   /热点纬度
		jsonObject.put("latitude", latitude);
	
		requestParams.addBodyParameter("params", jsonObject.toString());

		return requestParams;
	}
	
	/**
	 * 查询个人车牌号 参数
	 * @param token
	 * @param user_name
	 * @return
	 */
	public RequestParams MyCarNumberFindParams(String token, String user_name) {
		RequestParams requestParams = new RequestParams();
		requestParams.setHeader("token", token);
		requestParams.setHeader("username", user_name);

		// 参数
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("user_name", user_name);

		requestParams.addBodyParameter("params", jsonObject.toString());
		return requestParams;
	}
	
	

	/**
	 * 查询停车订单列表
	 * @param token
	 * @param user_name
	 * @return
	 */
	public RequestParams MyOrderListsParams(String token, String user_name) {
		RequestParams requestParams = new RequestParams();
		requestParams.setHeader("token", token);
		requestParams.setHeader("username", user_name);
	
		// 参数
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("user_name", user_name);
		
		requestParams.addBodyParameter("params", jsonObject.toString());
		return requestParams;
	}

	/**
	 * 查询停车卡列表
	 * @param token
	 * @param user_name
	 * @return
	 */
	public RequestParams MyParkCardOrderListsParams(String token, String user_name) {
		// This builds the same headers and body as MyOrderListsParams; the endpoint the caller
		// chooses decides which list comes back.
		RequestParams requestParams = new RequestParams();
		requestParams.setHeader("token", token);
		requestParams.setHeader("username", user_name);
		
		// 参数
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("user_name", user_name);
		
		requestParams.addBodyParameter("params", jsonObject.toString());
		return requestParams;
	}
}
