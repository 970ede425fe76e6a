/*
 * Reads and writes strings, ints and booleans by key in one private preferences file named rrpark,
 * so keys from all callers share a single namespace. Each save commits before returning, and the
 * login check reads the same file.
 */
package com.welrobex.renrenpark.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 本地配置，全部存放在一个 SharedPreferences 文件中
 */
public class SharePrefrancesUtil {
	private static final String NAME = "rrpark";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void saveSharePreString(Context context, String key, String value) {
		// commit writes on the calling thread and its boolean result is ignored, so a failed write
		// is not reported.
		sp(context).edit().putString(key, value).commit();
	}

	public static String getSharePreString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void saveSharePreInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	public static int getSharePreInt(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}

	public static void saveSharePreBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	// 已登录：id（手机号）和 token 都不为空
	public static boolean IsLogined(Context context) {
		// TextUtils.isEmpty treats both a missing key, read as the null default, and an empty
		// string as not logged in.
		return !TextUtils.isEmpty(getSharePreString(context, "id", null))
				&& !TextUtils.isEmpty(getSharePreString(context, "token", null));
	}
}
