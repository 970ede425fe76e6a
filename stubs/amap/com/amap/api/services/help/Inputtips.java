// Stand-in for AMap (not the real SDK), written from the app's calls.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入提示：地点表里名字含关键字的地点（替身不看城市）
 */
public class Inputtips {
	private final InputtipsListener listener;

	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tipList, int rCode);
	}

	public Inputtips(Context context, InputtipsListener listener) {
		this.listener = listener;
	}

	/**
	 * Filters the local place table by substring match and always reports code 0, where the AMap
	 * SDK queries its online service.
	 */
	public void requestInputtips(String keyword, String city) throws AMapException {
		final List<Tip> tips = new ArrayList<Tip>();
		for (Tip tip : Tip.places()) {
			if (tip.getName().contains(keyword)) {
				tips.add(tip);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onGetInputtips(tips, 0);
			}
		});
	}
}
