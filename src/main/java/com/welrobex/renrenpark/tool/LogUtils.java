/*
 * Logs debug and error messages to logcat under one fixed tag.
 */
package com.welrobex.renrenpark.tool;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {
	private static final String TAG = "RrPark";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
