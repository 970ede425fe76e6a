/*
 * Offers three ways to show a short message: the platform's default toast, a centred toast built
 * from the app's toast_bg layout, and one shared toast whose text is swapped so that rapid calls
 * replace the message instead of queuing new toasts.
 */
package com.welrobex.renrenpark.tool;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welrobex.renrenpark.R;

/**
 * 提示工具
 */
public class ToastUtils {
	/**
	 * Created on the first showOneToast call with the application context, so it holds no
	 * activity, then reused by every later call.
	 */
	private static Toast oneToast;

	// 系统样式的提示
	public static void ShowToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	// 应用样式的提示（toast_bg）
	public static void ShowRrParkToast(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_bg, null);
		((TextView) view.findViewById(R.id.toast_text)).setText(msg);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	// 只用一个Toast，连续点击时不排队
	public static void showOneToast(Context context, String msg) {
		if (oneToast == null) {
			oneToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			oneToast.setText(msg);
		}
		oneToast.show();
	}
}
