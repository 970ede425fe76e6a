// Stand-in for xUtils 2 (not the real library), written from the app's calls.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 在工作线程里用 HttpURLConnection 发请求，回调投递到主线程
 */
public class HttpUtils {

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * This returns nothing, while xUtils' send returns the HttpHandler that is used to cancel the
	 * request.
	 */
	public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		request(method.toString(), url, params, null, callBack);
	}

	// 把响应体写进 target 文件，成功时 result 是该文件
	public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callBack) {
		// autoResume is ignored and the file is always fetched whole and overwritten, whereas
		// xUtils with autoResume continues a partly downloaded file.
		return request("GET", url, null, new File(target), callBack);
	}

	private <T> HttpHandler<T> request(final String method, final String url, final RequestParams params,
			final File file, final RequestCallBack<T> callBack) {
		// onStart is never called on the callback here, though xUtils calls it before the request
		// runs.
		final Handler handler = new Handler(Looper.getMainLooper());
		final HttpHandler<T> httpHandler = new HttpHandler<T>();
		new Thread(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				try {
					// 参数按 UTF-8 表单编码：POST 放在请求体里，GET 拼在地址后面
					StringBuilder form = new StringBuilder();
					if (params != null) {
						for (Map.Entry<String, String> p : params.getBodyParams().entrySet()) {
							if (form.length() > 0) {
								form.append('&');
							}
							form.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
									.append(URLEncoder.encode(p.getValue(), "UTF-8"));
						}
					}
					boolean post = method.equals("POST");
					String address = url;
					if (!post && form.length() > 0) {
						address = url + (url.contains("?") ? "&" : "?") + form;
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
					conn.setRequestMethod(method);
					if (params != null) {
						for (Map.Entry<String, String> h : params.getHeaders().entrySet()) {
							conn.setRequestProperty(h.getKey(), h.getValue());
						}
					}
					if (post && form.length() > 0) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(form.toString().getBytes("UTF-8"));
						out.close();
					}
					int code = conn.getResponseCode();
					if (code >= 300) {
						conn.disconnect();
						fail(handler, httpHandler, callBack, new HttpException(code + " " + conn.getResponseMessage(), null));
						return;
					}
					InputStream in = conn.getInputStream();
					OutputStream out = file == null ? new ByteArrayOutputStream() : new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					long current = 0;
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						current += n;
					}
					in.close();
					out.close();
					conn.disconnect();
					final long total = current;
					final ResponseInfo<T> info = new ResponseInfo<T>((T) (file == null
							? ((ByteArrayOutputStream) out).toString("UTF-8") : file));
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (httpHandler.isCancelled()) {
								return;
							}
							if (file != null) {
								// Progress is reported only once, after the whole body has
								// arrived, whereas xUtils calls onLoading repeatedly while
								// downloading.
								callBack.onLoading(total, total, false);
							}
							callBack.onSuccess(info);
						}
					});
				} catch (IOException e) {
					fail(handler, httpHandler, callBack, new HttpException(e.toString(), e));
				}
			}
		}).start();
		return httpHandler;
	}

	private static void fail(Handler handler, final HttpHandler<?> httpHandler, final RequestCallBack<?> callBack,
			final HttpException error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!httpHandler.isCancelled()) {
					callBack.onFailure(error, error.getMessage());
				}
			}
		});
	}
}
