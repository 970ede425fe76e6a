/*
 * At application startup, reads the default display's pixel width and height and stores them in
 * static fields of Constant, so other code can read the screen size without needing a Context.
 */
package com.welrobex.renrenpark.application;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.welrobex.renrenpark.constant.Constant;

public class RrParkApplication extends Application{
	@Override
	public void onCreate() {
		super.onCreate();
		
		/**
		 * 获取屏幕的相关信息
		 */
		DisplayMetrics metrics = new DisplayMetrics();  
		WindowManager windowManager =  (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);  
        Constant.displayHeight=metrics.heightPixels;
        Constant.displayWidth=metrics.widthPixels;
	}

}
