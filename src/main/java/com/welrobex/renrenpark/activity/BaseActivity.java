/*
 * Base activity for the app's screens: it sends each API call through one shared HttpUtils and
 * routes the reply back to the subclass. Most calls are POSTs that carry a token and username
 * header and put a JSON string in a single "params" form field. Each request gets its own callback
 * that remembers the integer tag. A non-empty reply becomes a Message whose what is that tag and
 * whose Bundle holds the text under the tag's name; the handler passes it to handMessage. An empty
 * reply shows a re-login dialog, and a failure shows a network toast and sends a bare message
 * carrying only the tag. While its receiver is registered, each instance also finishes itself when
 * the "EXITAPP" broadcast arrives.
 */
package com.welrobex.renrenpark.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.constant.BaseConstant;
import com.welrobex.renrenpark.constant.URLConstant;
import com.welrobex.renrenpark.tool.LogUtils;
import com.welrobex.renrenpark.tool.SaveFileTools;
import com.welrobex.renrenpark.tool.SharePrefrancesUtil;
import com.welrobex.renrenpark.tool.ToastUtils;
import com.welrobex.renrenpark.view.SimpleDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implementing BaseConstant brings the TAG_* constants into scope unqualified, so they can be used
 * as switch case labels in the callback; that only compiles while they stay compile-time int
 * constants.
 */
public class BaseActivity extends FragmentActivity implements BaseConstant{
	// 收到退出广播时关闭当前页面
	protected BroadcastReceiver appReceiver = new BroadcastReceiver() {
		// Runs on whichever activity registered this receiver, so one "EXITAPP" broadcast closes
		// every screen that is registered at that moment.
		public void onReceive(Context context, Intent intent) {
			BaseActivity.this.finish();
		}
	};

	/**
	 * The action string here must match the one registered in onResume; the broadcast also reaches
	 * this activity's own receiver if it is registered.
	 */
	private void exitApp() {
		// 发送广播，通知其它页面关闭
		Intent intent = new Intent();
		intent.setAction("EXITAPP");
		sendBroadcast(intent);
	}
	/**
	 * Registration is on resume but removal is in onDestroy, so a screen that is paused in the
	 * back stack still receives "EXITAPP" and closes along with the visible one.
	 */
	protected void onResume() {
		super.onResume();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("EXITAPP");
		registerReceiver(appReceiver, intentfilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onResume; both use the same appReceiver
		// instance.
		unregisterReceiver(appReceiver);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before any setContentView, so subclasses must call
		// super.onCreate before setting their layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	/**
	 * Override point for subclasses, called through handler for every result. msg.what is the
	 * request tag. On success the reply text is in msg.getData() under the tag's name, e.g.
	 * getString("TAG_LOGIN"). On network failure the message has no data, so that lookup returns
	 * null. Exceptions thrown here are caught by the handler and written to the crash file instead
	 * of ending the app.
	 */
	public void handMessage(Message msg) {
		
	}
	 /**
	  * Created on the first call to request and reused for every later request from this activity.
	  */
	 HttpUtils http;
	// 每个请求一个回调，记住自己的请求标识：空响应表示登录已失效，否则按该标识分发结果；失败时提示网络错误，并把空结果按该标识交给页面
    RequestCallBack<String> callBack(final int TAG) {
    return new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
           // An empty-string body is treated as the server's sign that the session has expired. It
           // never reaches handMessage, so the screen gets no message for that tag.
           if(responseInfo.result.equals("")){
               SimpleDialog dialog=new SimpleDialog(BaseActivity.this,true);
               dialog.setMessage("您的登录已失效， 请重新登录！");
               dialog.setOnClickListener(new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       // Only the neutral button clears the saved "token" and "id" and opens
                       // LoginActivity; any other button leaves the stored values as they are.
                       if(which==DialogInterface.BUTTON_NEUTRAL){
                           SharePrefrancesUtil.saveSharePreString(BaseActivity.this,"token","");
                           SharePrefrancesUtil.saveSharePreString(BaseActivity.this, "id", "");
                           startActivity(new Intent(BaseActivity.this,LoginActivity.class));
                       }
                   }
               });
               dialog.show();
           }else{
        	   // Each listed tag is forwarded with its constant's name as the bundle key. A tag
        	   // with no case falls into default and its reply is dropped without a message, so a
        	   // new request type needs both a constant and a case here.
        	   switch (TAG) {
				case TAG_LOGIN:
					setMessage(TAG_LOGIN, "TAG_LOGIN", responseInfo.result);
					break;
				case TAG_REGISTER:
					setMessage(TAG_REGISTER, "TAG_REGISTER", responseInfo.result);
					break;
				case TAG_UPDATEPWD:
					setMessage(TAG_UPDATEPWD, "TAG_UPDATEPWD", responseInfo.result);
					break;
				case TAG_FINDPWD:
					setMessage(TAG_FINDPWD,"TAG_FINDPWD", responseInfo.result);
					break;
				case TAG_SENDCODE:
					setMessage(TAG_SENDCODE,"TAG_SENDCODE", responseInfo.result);
					break;
				case TAG_CHECKCODE:
					setMessage(TAG_CHECKCODE,"TAG_CHECKCODE", responseInfo.result);
					break;
				case TAG_FEEDBACK_TYPE:
					setMessage(TAG_FEEDBACK_TYPE,"TAG_FEEDBACK_TYPE", responseInfo.result);
					break;
				case TAG_FEEDBACK_SUBMIT:
					setMessage(TAG_FEEDBACK_SUBMIT,"TAG_FEEDBACK_SUBMIT",responseInfo.result);
					break;
				case TAG_QUERY_MONEY:
					setMessage(TAG_QUERY_MONEY,"TAG_QUERY_MONEY",responseInfo.result);
					break;
				case TAG_PAY_SERVICE:
					setMessage(TAG_PAY_SERVICE,"TAG_PAY_SERVICE", responseInfo.result);		
					break;
				case TAG_ORDER_LISTS:
					setMessage(TAG_ORDER_LISTS,"TAG_ORDER_LISTS",responseInfo.result);
					break;
					
				case TAG_ORDER_DETAILS:
					setMessage(TAG_ORDER_DETAILS,"TAG_ORDER_DETAILS",responseInfo.result);
					break;
				case TAG_ORDER_NOPAY_LIST:
					setMessage(TAG_ORDER_NOPAY_LIST,"TAG_ORDER_NOPAY_LIST",responseInfo.result);
					break;
				case TAG_ORDER_NOPA_RECENT:
					setMessage(TAG_ORDER_NOPA_RECENT,"TAG_ORDER_NOPA_RECENT",responseInfo.result);
					break;

                case TAG_CARNUMBER_FIND:
					setMessage(TAG_CARNUMBER_FIND,"TAG_CARNUMBER_FIND",responseInfo.result);
					break;
                case TAG_CAR_BUND:
					setMessage(TAG_CAR_BUND, "TAG_CAR_BUND", responseInfo.result);
					break;
                case TAG_CAR_UNBUND:
					setMessage(TAG_CAR_UNBUND, "TAG_CAR_UNBUND", responseInfo.result);
					break;
				case TAG_PAY_WEIXIN:
					setMessage(TAG_PAY_WEIXIN, "TAG_PAY_WEIXIN", responseInfo.result);
					break;
				case TAG_FIND_PARK_INFO_FORID:
					setMessage(TAG_FIND_PARK_INFO_FORID, "TAG_FIND_PARK_INFO_FORID", responseInfo.result);
					break;
				case TAG_CALCULATE_PRICE:
					setMessage(TAG_CALCULATE_PRICE, "TAG_CALCULATE_PRICE", responseInfo.result);
					break;
				case TAG_REPERTORY_TOTAL:
					setMessage(TAG_REPERTORY_TOTAL, "TAG_REPERTORY_TOTAL", responseInfo.result);
					break;
				case TAG_PARKCARD_PAYWX:
					setMessage(TAG_PARKCARD_PAYWX, "TAG_PARKCARD_PAYWX", responseInfo.result);
					break;
				case TAG_PARKCARD_PAYZHYE:
					setMessage(TAG_PARKCARD_PAYZHYE, "TAG_PARKCARD_PAYZHYE", responseInfo.result);
					break;
				case TAG_BEFORE_QUERY_PARKCARD_ORDER:
					setMessage(TAG_BEFORE_QUERY_PARKCARD_ORDER, "TAG_BEFORE_QUERY_PARKCARD_ORDER", responseInfo.result);
					break;
				default:
					break;
			}
           
           }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            // Failure still reports back: the empty message has what = TAG and no bundle, so a
            // subclass can stop a spinner or retry for that tag.
            ToastUtils.ShowToast(BaseActivity.this, getResources().getString(R.string.error_network));
            // sendEmptyMessage allocates the message itself, so no Bundle is attached.
            handler.sendEmptyMessage(TAG);
        }
    };
    }
    /**
     * dispatchMessage is replaced without calling super, so Runnables posted to this handler are
     * not run; every message goes only to handMessage. The handler is built without a Looper
     * argument, so it uses the looper of the thread that creates the activity.
     */
    Handler handler = new Handler(){  
        public void dispatchMessage(Message msg) {  
            try {  
                handMessage(msg);  
            } catch (Exception e) {  
                // The exception is saved and swallowed, so one malformed reply does not crash the
                // screen and later messages are still handled.
                SaveFileTools.saveCrashInfo2File(e);  
            }  
        };  
    };
    /**
     * The key written here is the same literal string subclasses must use to read the result back,
     * e.g. "TAG_QUERY_MONEY".
     */
    private void setMessage(int Tag,String key,String result) {
    	Message message = new Message();
    	message.what=Tag;
    	Bundle bundle = new Bundle();
    	bundle.putString(key, result);
    	message.setData(bundle);
		handler.sendMessage(message);
	}
    /**
     * synchronized means that two threads calling at once see the same http instance rather than
     * each creating one. The method string is compared to the enum's toString ("POST" or "GET").
     * Any other value, such as "PUT", sends nothing and no callback ever fires. A fresh callback
     * is built per call so each reply is tagged with its own request's tag.
     */
    public synchronized void request(int tag,String HttpMedthed,String URL,RequestParams params){
        if (http==null){
            http=new HttpUtils();

        }
        if(HttpMedthed.equals(HttpRequest.HttpMethod.POST.toString())){
            // null params picks the send overload without a body, so headers such as token are not
            // sent either.
            if(params==null){
                http.send(HttpRequest.HttpMethod.POST, URL, callBack(tag));
            }else{
                http.send(HttpRequest.HttpMethod.POST, URL, params, callBack(tag));
                LogUtils.d("url====="+URL);
            }
        }else if(HttpMedthed.equals(HttpRequest.HttpMethod.GET.toString())){
            if(params==null){
                http.send(HttpRequest.HttpMethod.GET, URL, callBack(tag));
            }else{
                http.send(HttpRequest.HttpMethod.GET, URL, params, callBack(tag));
            }
        }
    }
    /**
     * Sent without token headers because it is used before a session exists. The body is
     * {"phone":...,"pwd":...} inside the "params" field.
     */
    public void Login(String phone, String psw) {
        RequestParams params = new RequestParams();
        JSONObject job = new JSONObject();
        job.put("phone", phone);
        job.put("pwd", psw);
        params.addBodyParameter("params", job.toString());
        request(TAG_LOGIN, HttpRequest.HttpMethod.POST.toString(),URLConstant.URL_LOGIN,params);
    }
    /**
     * Same body shape and headers as Login; only the tag and URL differ, so replies are told apart
     * by TAG_REGISTER.
     */
    public void RegisterUser(String phone, String psw) {
        RequestParams params = new RequestParams();
        JSONObject job = new JSONObject();
        job.put("phone", phone);
        job.put("pwd", psw);
        params.addBodyParameter("params", job.toString());
        request(TAG_REGISTER, HttpRequest.HttpMethod.POST.toString(),URLConstant.URL_REGISTER,params);
    }
    /**
     * Parameter order is newpsw then oldpsw, while the JSON sends the old one as user_pwd and the
     * new one as new_pwd; callers must pass them in this order. The phone number doubles as the
     * username header.
     */
    public void ModifyPsw(String token,String phone, String newpsw,String oldpsw) {
        RequestParams params = new RequestParams();
        params.setHeader("token", token);
        params.setHeader("username", phone);
        JSONObject job = new JSONObject();
        job.put("user_phone", phone);
        job.put("user_pwd", oldpsw);
        job.put("new_pwd", newpsw);
        params.addBodyParameter("params", job.toString());
        request(TAG_UPDATEPWD, HttpRequest.HttpMethod.POST.toString(),URLConstant.URL_UPDATEPWD,params);
    }
    /**
     * Like ModifyPsw but without the old password: only user_phone and new_pwd go in the body.
     */
    public void FindPsw(String token,String phone, String newpsw) {
        RequestParams params = new RequestParams();
        params.setHeader("token", token);
        params.setHeader("username", phone);
        JSONObject job = new JSONObject();
        job.put("user_phone", phone);
        job.put("new_pwd", newpsw);
        params.addBodyParameter("params", job.toString());
        request(TAG_FINDPWD, HttpRequest.HttpMethod.POST.toString(),URLConstant.URL_FINDPWD,params);
    }
    /**
     * Unauthenticated like Login; only the phone is sent.
     */
    public void SendCode(String phone) {
        RequestParams params = new RequestParams();
        JSONObject job = new JSONObject();
        job.put("phone", phone);
        params.addBodyParameter("params", job.toString());
        request(TAG_SENDCODE, HttpRequest.HttpMethod.POST.toString(),URLConstant.URL_SENDCODE,params);
    }
    /**
     * Sends the phone together with the code the user typed; the verdict comes back as the
     * TAG_CHECKCODE reply.
     */
    public void CheckCode(String phone,String code) {
        RequestParams params = new RequestParams();
        JSONObject job = new JSONObject();
        job.put("phone", phone);
        job.put("code", code);
        params.addBodyParameter("params", job.toString());
        request(TAG_CHECKCODE, HttpRequest.HttpMethod.POST.toString(),URLConstant.URL_CHECKCODE,params);
    }
    
    /**
     * Sends only the two headers with no "params" body field; the reply is expected to list
     * feedback types.
     */
    public void FeedBackType(String token,String username) {
    	RequestParams params = new RequestParams();
        params.setHeader("token", token);
        params.setHeader("username", username);
        request(TAG_FEEDBACK_TYPE, HttpRequest.HttpMethod.POST.toString(),URLConstant.URL_FEEDBACK_TYPE,params);
	}
    /**
     * feedback_type_id is a boxed Integer and is put into the JSON as given.
     */
    public void FeedBackSubmit(String token,Integer feedback_type_id,String username,String content) {
    	RequestParams params = new RequestParams();
        params.setHeader("token", token);
        params.setHeader("username", username);
        JSONObject job = new JSONObject();
        job.put("feedback_type_id", feedback_type_id);
        job.put("user_name", username);
        job.put("content", content);
        params.addBodyParameter("params", job.toString());
        request(TAG_FEEDBACK_SUBMIT, HttpRequest.HttpMethod.POST.toString(),URLConstant.URL_FEEDBACK_SUBMIT,params);
	}
    /**
     * The balance reply arrives with TAG_QUERY_MONEY; FindPayWXSucceed also calls this repeatedly
     * while polling.
     */
    public void QueryMoney(String token,String username) {
    	RequestParams params = new RequestParams();
        params.setHeader("token", token);
        params.setHeader("username", username);
        JSONObject job = new JSONObject();
        job.put("user_name", username);
        params.addBodyParameter("params", job.toString());
        request(TAG_QUERY_MONEY, HttpRequest.HttpMethod.POST.toString(),URLConstant.URL_QUERY_MONEY,params);
	}
    /**
     * Builds exactly the params QueryMoney sends but returns them instead of sending, so the
     * caller decides the tag, method and URL, e.g. through request().
     */
    public RequestParams QueryMoneyParam(String token,String username) {
    	RequestParams params = new RequestParams();
        params.setHeader("token", token);
        params.setHeader("username", username);
        JSONObject job = new JSONObject();
        job.put("user_name", username);
        params.addBodyParameter("params", job.toString());
        return params;
	}
    /**
     * All four body values are strings passed through unchanged; ParkCardPayZhye posts to the same
     * URL under a different tag.
     */
    public void PayMoneyService(String token,String username,String pay,String type,String order_num) {
    	RequestParams params = new RequestParams();
        params.setHeader("token", token);
        params.setHeader("username", username);
        JSONObject job = new JSONObject();
        job.put("user_name", username);
        job.put("pay", pay);
        job.put("type", type);
        job.put("order_num", order_num);
        params.addBodyParameter("params", job.toString());
        request(TAG_PAY_SERVICE, HttpRequest.HttpMethod.POST.toString(),URLConstant.URL_PAY_SERVICE,params);
	}
    /**
     * Every argument is copied unchanged into the JSON. The full body is logged before the request
     * so it can be compared with the server's view.
     */
    public void PayMoneyWeixin(String token,String username,String total_fee,String spbill_create_ip,String body,
    		String trade_type,String out_trade_no,String notify_url) {
    	RequestParams params = new RequestParams();
        params.setHeader("token", token);
        params.setHeader("username", username);
        JSONObject job = new JSONObject();
        job.put("user_name", username);
        job.put("total_fee", total_fee);
        job.put("spbill_create_ip", spbill_create_ip);
        job.put("body", body);
        job.put("trade_type", trade_type);
        job.put("out_trade_no", out_trade_no);
        job.put("notify_url", notify_url);
        params.addBodyParameter("params", job.toString());
        LogUtils.d("weixin=="+job.toString());
        request(TAG_PAY_WEIXIN, HttpRequest.HttpMethod.POST.toString(),URLConstant.URL_PAY_WEIXIN,params);
	}
    /**
     * Posts to the same URL as PayMoneyWeixin but under TAG_PARKCARD_PAYWX, so the two replies are
     * told apart only by tag. target_date is copied in order into a JSON array, e.g. {"d1","d2"}
     * becomes ["d1","d2"]; an empty array sends [], and a null array throws at .length before
     * anything is sent.
     */
    public void ParkCardPayWeixin(String token,String username,String total_fee,String spbill_create_ip,String body,
    		String trade_type,String out_trade_no,String notify_url,int parkingcard_id,int paking_key_id,int plate_id,String[] target_date) {
    	RequestParams params = new RequestParams();
        params.setHeader("token", token);
        params.setHeader("username", username);
        JSONObject job = new JSONObject();
        job.put("user_name", username);
        job.put("total_fee", total_fee);
        job.put("spbill_create_ip", spbill_create_ip);
        job.put("body", body);
        job.put("trade_type", trade_type);
        job.put("out_trade_no", out_trade_no);
        job.put("notify_url", notify_url);
        job.put("parkingcard_id", parkingcard_id);
        job.put("paking_key_id", paking_key_id);
        job.put("plate_id", plate_id);
        JSONArray jsonArray=new JSONArray();
        for (int i = 0; i < target_date.length; i++) {
			jsonArray.add(target_date[i]);
		}
        job.put("target_date", jsonArray);
        params.addBodyParameter("params", job.toString());
        LogUtils.d("parkcard_weixin=="+job.toString());
        request(TAG_PARKCARD_PAYWX, HttpRequest.HttpMethod.POST.toString(),URLConstant.URL_PAY_WEIXIN,params);
	}
    /**
     * Shares URL_PAY_SERVICE with PayMoneyService but replies come back under
     * TAG_PARKCARD_PAYZHYE. The body uses product_id where the other park-card payment uses
     * parkingcard_id, and target_date is built the same way.
     */
    public void ParkCardPayZhye(String token,String username,String pay,int product_id,int paking_key_id,int plate_id,String body,String[] target_date) {
    	RequestParams params = new RequestParams();
        params.setHeader("token", token);
        params.setHeader("username", username);
        JSONObject job = new JSONObject();
        job.put("user_name", username);
        job.put("pay", pay);
        job.put("body", body);
        job.put("product_id", product_id);
        job.put("paking_key_id", paking_key_id);
        job.put("plate_id", plate_id);
        JSONArray jsonArray=new JSONArray();
        for (int i = 0; i < target_date.length; i++) {
			jsonArray.add(target_date[i]);
		}
        job.put("target_date", jsonArray);
        params.addBodyParameter("params", job.toString());
        LogUtils.d("parkcard_zhye=="+job.toString());
        request(TAG_PARKCARD_PAYZHYE, HttpRequest.HttpMethod.POST.toString(),URLConstant.URL_PAY_SERVICE,params);
	}

	/**
	 * Body carries only user_name; the whole list comes back as one TAG_ORDER_LISTS reply.
	 */
	public void MyOrderLists(String token,String username) {
    	RequestParams params = new RequestParams();
        params.setHeader("token", token);
        params.setHeader("username", username);
        JSONObject job = new JSONObject();
        job.put("user_name", username);
        params.addBodyParameter("params", job.toString());
        request(TAG_ORDER_LISTS, HttpRequest.HttpMethod.POST.toString(),URLConstant.URL_ORDER_LISTS,params);
	}
    /**
     * username goes only in the header; the body holds just order_num.
     */
    public void MyOrderDetails(String token,String username,String order_num) {
    	RequestParams params = new RequestParams();
        params.setHeader("token", token);
        params.setHeader("username", username);
        JSONObject job = new JSONObject();
        job.put("order_num", order_num);
        params.addBodyParameter("params", job.toString());
        request(TAG_ORDER_DETAILS, HttpRequest.HttpMethod.POST.toString(),URLConstant.URL_ORDER_DETAILS,params);
	}
    /**
     * Same params as MyOrderDetails, returned unsent for a caller that supplies its own tag and
     * URL.
     */
    public RequestParams MyOrderingDetailsForNumParams(String token,String username,String order_num) {
        RequestParams params = new RequestParams();
        params.setHeader("token", token);
        params.setHeader("username", username);
        JSONObject job = new JSONObject();
        job.put("order_num", order_num);
        params.addBodyParameter("params", job.toString());
        return params;
    }
    /**
     * Same params as MyOrderLists and QueryMoneyParam (user_name body plus headers), returned
     * unsent.
     */
    public RequestParams MyOrderingDetailsParams(String token,String username) {
    	RequestParams params = new RequestParams();
        params.setHeader("token", token);
        params.setHeader("username", username);
        JSONObject job = new JSONObject();
        job.put("user_name", username);
        params.addBodyParameter("params", job.toString());
        return params;
	}
    /**
     * Same params as FindParkInfoForId, returned unsent.
     */
    public RequestParams FindParkInfoForIdParams(String token,String username,int parking_key_id) {
    	RequestParams params = new RequestParams();
        params.setHeader("token", token);
        params.setHeader("username", username);
        JSONObject job = new JSONObject();
        job.put("parking_key_id", parking_key_id);
        params.addBodyParameter("params", job.toString());
        return params;
	}
    /**
     * parking_key_id is put as an int, so the JSON carries a number rather than a string.
     */
    public void FindParkInfoForId(String token,String username,int parking_key_id) {
    	RequestParams params = new RequestParams();
        params.setHeader("token", token);
        params.setHeader("username", username);
        JSONObject job = new JSONObject();
        job.put("parking_key_id", parking_key_id);
        params.addBodyParameter("params", job.toString());
        request(TAG_FIND_PARK_INFO_FORID, HttpRequest.HttpMethod.POST.toString(),URLConstant.URL_FIND_PARK_INFO_FORID,params);
	}
    
    /**
     * Same body as MyOrderNoPayRecent; only the URL and the reply tag differ.
     */
    public void MyOrderNoPayLists(String token,String username,String status) {
    	RequestParams params = new RequestParams();
        params.setHeader("token", token);
        params.setHeader("username", username);
        JSONObject job = new JSONObject();
        job.put("user_name", username);
        job.put("status", status);
        params.addBodyParameter("params", job.toString());
        request(TAG_ORDER_NOPAY_LIST, HttpRequest.HttpMethod.POST.toString(),URLConstant.URL_ORDER_NOPAY_LIST,params);
	}
    /**
     * TAG_ORDER_NOPA_RECENT is spelled this way in BaseConstant and in the switch; the bundle key
     * is that exact text.
     */
    public void MyOrderNoPayRecent(String token,String username,String status) {
    	RequestParams params = new RequestParams();
    	params.setHeader("token", token);
    	params.setHeader("username", username);
        JSONObject job = new JSONObject();
        job.put("user_name", username);
        job.put("status", status);
        params.addBodyParameter("params", job.toString());
        request(TAG_ORDER_NOPA_RECENT, HttpRequest.HttpMethod.POST.toString(),URLConstant.URL_ORDER_NOPA_RECENT,params);
    } 
    
    
    /**
     * Sends the same product, key, plate and date fields as ParkCardPayZhye but without pay or
     * body, under its own tag and URL; target_date follows the same rules (empty gives [], null
     * throws).
     */
    public void BeforeCheckParkCardOrder(String token,String username,int product_id,int paking_key_id,int plate_id,String[] target_date) {
    	RequestParams params = new RequestParams();
    	params.setHeader("token", token);
    	params.setHeader("username", username);
        JSONObject job = new JSONObject();
        job.put("user_name", username);
        job.put("product_id", product_id);
        job.put("paking_key_id", paking_key_id);
        job.put("plate_id", plate_id);
        JSONArray jsonArray=new JSONArray();
        for (int i = 0; i < target_date.length; i++) {
			jsonArray.add(target_date[i]);
		}
        job.put("target_date", jsonArray);
        params.addBodyParameter("params", job.toString());
        LogUtils.d("before_check=="+job.toString());
        request(TAG_BEFORE_QUERY_PARKCARD_ORDER, HttpRequest.HttpMethod.POST.toString(),URLConstant.URL_BEFORE_QUERY_PARKCARD_ORDER,params);
    } 
    
    /**
     * Body has only user_name; the plate list comes back under TAG_CARNUMBER_FIND.
     */
    public void MyCarNumberFind(String token,String username) {
    	RequestParams params = new RequestParams();
    	params.setHeader("token", token);
        params.setHeader("username", username);
        JSONObject job = new JSONObject();
        job.put("user_name", username);
        params.addBodyParameter("params", job.toString());
        request(TAG_CARNUMBER_FIND, HttpRequest.HttpMethod.POST.toString(),URLConstant.URL_CARNUMBER_FIND,params);
	}
    /**
     * Bind and unbind send identical bodies; only the URL and tag decide which action the server
     * performs.
     */
    public void MyCarBund(String token,String username,String plate_num,String plate_type) {
    	RequestParams params = new RequestParams();
    	params.setHeader("token", token);
        params.setHeader("username", username);
        JSONObject job = new JSONObject();
        job.put("user_name", username);
        job.put("plate_num", plate_num);
        job.put("plate_type", plate_type);
        params.addBodyParameter("params", job.toString());
        request(TAG_CAR_BUND, HttpRequest.HttpMethod.POST.toString(),URLConstant.URL_CAR_BUND,params);
	}
    public void MyCarUnbund(String token,String username,String plate_num,String plate_type) {
    	RequestParams params = new RequestParams();
    	params.setHeader("token", token);
        params.setHeader("username", username);
        JSONObject job = new JSONObject();
        job.put("user_name", username);
        job.put("plate_num", plate_num);
        job.put("plate_type", plate_type);
        params.addBodyParameter("params", job.toString());
        request(TAG_CAR_UNBUND, HttpRequest.HttpMethod.POST.toString(),URLConstant.URL_CAR_UNBUND,params);
    }
    /**
     * No user_name goes in the body here; the user is identified only by the headers. The JSON is
     * logged before sending.
     */
    public void CalculatePrice(String token,String username,int product_type,int product_id,int count) {
        RequestParams params = new RequestParams();
        params.setHeader("token", token);
        params.setHeader("username", username);
        JSONObject job = new JSONObject();
        job.put("product_type", product_type);
        job.put("product_id", product_id);
        job.put("count", count);
        params.addBodyParameter("params", job.toString());
        LogUtils.d("calculate_price_params=="+job.toString());
        request(TAG_CALCULATE_PRICE, HttpRequest.HttpMethod.POST.toString(),URLConstant.URL_CALCULATE_PRICE,params);
    }
    /**
     * date is sent as the caller's string without parsing or reformatting.
     */
    public void RepertoryTotal(String token,String username,int product_id,String date,int parking_key_id) {
        RequestParams params = new RequestParams();
        params.setHeader("token", token);
        params.setHeader("username", username);
        JSONObject job = new JSONObject();
        job.put("product_id", product_id);
        job.put("date", date);
        job.put("parking_key_id", parking_key_id);
        params.addBodyParameter("params", job.toString());
        LogUtils.d("repertory_total=="+job.toString());
        request(TAG_REPERTORY_TOTAL, HttpRequest.HttpMethod.POST.toString(),URLConstant.URL_REPERTORY_TOTAL,params);
    }
    /**
     * Polls the server on the caller's Timer: first run at once, then every 2000 ms, on the
     * timer's thread. An empty order_num queries the balance, anything else queries that order's
     * details; a null order_num throws inside run. Results arrive through the normal tag route
     * (TAG_QUERY_MONEY or TAG_ORDER_DETAILS). Nothing here stops early on success, so the caller
     * must cancel the timer itself. Passing a timer that was already cancelled makes schedule
     * throw IllegalStateException.
     */
    public void FindPayWXSucceed(final Timer timer,final String token,final String userId,final String order_num){
        timer.schedule(new TimerTask() {
            // The counter belongs to this one task, so every call to FindPayWXSucceed gets its own
            // count of ten.
            int index = 0;
            @Override
            public void run() {
                // Incremented before the check, so the tenth run still sends its query: runs
                // happen at 0, 2, ..., 18 seconds, ten requests in all.
                index++;
                if (order_num.equals("")) {
                    QueryMoney(token, userId);
                } else {
                    LogUtils.d("&&&&&&&&走了去查询账单详情&&&&&&&&");
                    MyOrderDetails(token, userId, order_num);
                }
                // 每 2 秒查一次，查满 10 次停止
                if (index >= 10) {
                    // Cancels the whole Timer, not only this task, so any other task scheduled on
                    // it stops too and the timer cannot take new work.
                    timer.cancel();
                }
            }
        }, 0, 2000);
    }
}
