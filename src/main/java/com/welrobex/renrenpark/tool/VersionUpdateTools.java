/*
 * Asks a server for the latest app version, compares it with the installed versionName, lets the
 * user download the APK to external storage and hands the file to the system installer.
 * requestUpDateVersion posts app name, version and platform with token and username headers and
 * passes the raw response string to a caller's Handler. That string is what isExistNewVersion,
 * isDownNewVersion and downNewVersionToFile parse. The fields dialog, object, isDown and
 * downHandler are shared between the dialog's click listeners and the download callbacks, so each
 * instance tracks one dialog at a time.
 */
package com.welrobex.renrenpark.tool;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.bean.VersionBean;
import com.welrobex.renrenpark.bean.VersionObjectBean;
import com.welrobex.renrenpark.constant.URLConstant;

import java.io.File;
import java.io.IOException;

public class VersionUpdateTools {
	private Context mContext;
	private HttpUtils httpUtils;
	private Dialog dialog;
	/**
	 * Version record from the last parsed response whose result_code was "2000". It is left
	 * unchanged for other codes, so later calls reuse the earlier record.
	 */
	private VersionObjectBean object;
	/**
	 * True from the moment the update button is tapped until the download fails or is cancelled.
	 * The cancel button uses it to decide whether to cancel and show a toast.
	 */
	private boolean isDown=false;
	/**
	 * Handle of the running download, kept so the cancel button can stop it.
	 */
	private HttpHandler<File> downHandler;
	
	public VersionUpdateTools(Context context){
		super();
		mContext=context;
	}
	
	public void requestUpDateVersion(final int tags,final String key,final Handler handler,String token,String userid,String app_name,String version,String platform){
		httpUtils=new HttpUtils();
		RequestParams params=new RequestParams();
		params.setHeader("token", token);
		params.setHeader("username", userid);
		
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("app_name", app_name);
		jsonObject.put("version", version);
		jsonObject.put("platform", platform);
		params.addBodyParameter("params", jsonObject.toString());
		
		// A failure is only printed, so the Handler receives no message in that case.
		httpUtils.send(HttpRequest.HttpMethod.POST, URLConstant.URL_NEW_VERSION, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				// what is set to tags and the Bundle key to key, so one Handler can tell several
				// requests apart.
				Message message=new Message();
				message.what=tags;
				
				Bundle bundle=new Bundle();
				bundle.putString(key, result.result);
				message.setData(bundle);
				handler.sendMessage(message);
			}
		});
	}
	
	public  boolean isExistNewVersion(Context context, String result){
		boolean hasNewVersion;
		String msg=JSONTools.getMsg("result_code", result);
		// Only a result_code of "2000" leads to a version comparison; any other code reports no
		// update.
		if(msg.equals("2000")){
			VersionBean bean=JSONTools.parseObject(result, VersionBean.class);
			String newVersion=bean.getObject().getVersion();
			String currentVersion=getVersion(context);
			// This is plain string inequality, not an ordering, so any differing name counts as
			// new. For example, server "1.2" against installed "1.3" gives true.
			if(newVersion.equals(currentVersion)){
				hasNewVersion=false;
			}else{
				hasNewVersion=true;
			}
		}else{
			hasNewVersion=false;
		}
		return hasNewVersion;
	}
	
	public  void isDownNewVersion(final Context context, String result){
		// Each call builds a new dialog and stores it in the shared field that the listeners
		// dismiss.
		dialog=new Dialog(context,R.style.CustomDialog);
		View view=LayoutInflater.from(context).inflate(R.layout.version_update, null);
		final TextView textView=(TextView)view.findViewById(R.id.version_text);
		final TextView version_pb_text=(TextView)view.findViewById(R.id.version_pb_text);
		Button version_btn_no=(Button)view.findViewById(R.id.version_btn_no);
		
		
		
		final ProgressBar version_pb=(ProgressBar)view.findViewById(R.id.version_pb);
		
		final Button version_btn_yes=(Button)view.findViewById(R.id.version_btn_yes);
		String msg=JSONTools.getMsg("result_code", result);
		if(msg.equals("2000")){
			VersionBean bean=JSONTools.parseObject(result, VersionBean.class);
			object=bean.getObject();
		}
		// Uses the record from this response, or the one from an earlier call when the code here
		// is not "2000".
		textView.setText("监测到新版本"+object.getVersion()+",是否更新版本？");
		
		version_btn_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isDown is true only after the update button was tapped, so a plain "no" just
				// closes the dialog.
				if(isDown){
					// 下载地址为空时没有开始下载
					if(downHandler!=null){
						downHandler.cancel();
					}
					ToastUtils.ShowRrParkToast(context, "取消下载");
				}
				isDown=false;
				dialog.dismiss();
			}
		});
		
		version_btn_yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final File sdCardDir=Environment.getExternalStorageDirectory();//获取根目录
				final File sdFile=new File(sdCardDir,"rrpark");
				if (!sdFile.exists()) {
					sdFile.mkdirs();
				}
				// A timestamp name gives each download its own file in the rrpark folder.
				final File f=new File(sdFile,System.currentTimeMillis()+".apk");
				
				if (!f.exists()) {
					try {
						f.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}				
				}
				// Swaps the prompt and update button for the progress bar and percentage text.
				isDown=true;
				textView.setVisibility(View.GONE);
				version_btn_yes.setVisibility(View.GONE);
				
				version_pb.setVisibility(View.VISIBLE);
				version_pb_text.setVisibility(View.VISIBLE);
				
				httpUtils=new HttpUtils();
				String url=object.getDownload_path();
				// With an empty download path no download starts, and the progress views stay
				// shown until the cancel button is tapped.
				if(!url.equals("")){
					System.out.println("更新版本的URL："+url);
					
					downHandler=httpUtils.download(url, f.getAbsolutePath(), true, new RequestCallBack<File>() {
						
						@Override
						public void onSuccess(ResponseInfo<File> result) {
							System.out.println(result.toString());
							// The installer is launched first, then the dialog is closed.
							install(context,f);
							dialog.dismiss();
						}
						
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							// Example: current 512 of total 2048 gives 0.25 × 100, so the bar and
							// text show 25.
							version_pb.setProgress((int)(current*1.0/total*100));
							version_pb_text.setText((int)(current*1.0/total*100)+"%");
						}
						
						@Override
						public void onFailure(HttpException error, String msg) {
							System.out.println("异常："+msg);
							// Cleared so a later tap on cancel does not try to cancel or show the
							// cancel toast.
							isDown=false;
							dialog.dismiss();
							ToastUtils.ShowRrParkToast(context, "下载失败");
						}
					});
				}
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}
	
	//下载安装包文件
	
	public  File downNewVersionToFile(Context context, String result){
		// The file is returned at once while the download runs asynchronously, and the callbacks
		// only print, so nothing reports completion or failure to the caller.
		final File sdCardDir=Environment.getExternalStorageDirectory();//获取根目录
		final File sdFile=new File(sdCardDir,"rrpark");
		if (!sdFile.exists()) {
			sdFile.mkdirs();
		}
		final File f=new File(sdFile,System.currentTimeMillis()+".apk");
		
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}				
		}
		
		httpUtils=new HttpUtils();
		String msg=JSONTools.getMsg("result_code", result);
		if(msg.equals("2000")){
			VersionBean bean=JSONTools.parseObject(result, VersionBean.class);
			object=bean.getObject();
		}
		
		String url=object.getDownload_path();
		if(!url.equals("")){
			System.out.println("版本更新下载的URL"+url);
			
			httpUtils.download(url, f.getAbsolutePath(), true, new RequestCallBack<File>() {
				
				@Override
				public void onSuccess(ResponseInfo<File> result) {
					System.out.println("下载结果："+result.result.toString());
				}
				
				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					System.out.println("异常："+msg);
				}
			});
		}
		return f;
	}
	
	public void dialogForInstall(final Context context,String message,final File f){
		dialog=new Dialog(context,R.style.CustomDialog);
		View view=LayoutInflater.from(context).inflate(R.layout.simple_dialog, null);
		
		TextView tv_title=(TextView)view.findViewById(R.id.msg_txt);
		// The version shown is read from the "latestversion" key of message, not from the stored
		// record.
		tv_title.setText("监测到新版本"+JSONTools.getMsg("latestversion", message)+",是否更新版本？");
		
		TextView tv_yes=(TextView)view.findViewById(R.id.right_btn);
		TextView tv_no=(TextView)view.findViewById(R.id.left_btn);
		
		tv_yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				install(context,f);
				dialog.dismiss();
			}
		});
		
		tv_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.setContentView(view);
		// Tapping outside the dialog closes it without installing, just like the left button.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	//安装APK文件
	public void install(Context context,File f){
		Intent intent=new Intent(Intent.ACTION_VIEW);
		// A file Uri with the APK MIME type lets the system's package installer open the file.
		intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
	//获取版本号
    public  String getVersion(Context context) {
        // "1.0" is returned when the package lookup throws, because the exception is swallowed.
        String version1 = "1.0";
        try {
           PackageManager manager =context.getPackageManager();
           PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
           String version = info.versionName;
           // Concatenating with "" turns a null versionName into the string "null".
           version1 = "" + version;
        } catch (Exception e) {

        }
        return version1;
    }
}
