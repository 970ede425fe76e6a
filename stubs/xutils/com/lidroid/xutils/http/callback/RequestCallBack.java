// Stand-in for xUtils 2 (not the real library), written from the app's calls.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);

	// 进度回调，默认什么也不做
	public void onLoading(long total, long current, boolean isUploading) {
	}
}
