// Stand-in for xUtils 2 (not the real library), written from the app's calls.
package com.lidroid.xutils.http;

// 一次请求的句柄：取消后不再回调
public class HttpHandler<T> {
	private volatile boolean cancelled;

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
