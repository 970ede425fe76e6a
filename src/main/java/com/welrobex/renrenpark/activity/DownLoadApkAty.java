/*
 * Opens the URL passed under the intent extra "URL" in a WebView with zoom and JavaScript enabled.
 * The back key walks back through the WebView history before it leaves the screen.
 */
package com.welrobex.renrenpark.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welrobex.renrenpark.R;

public class DownLoadApkAty extends BaseActivity {

	private String urlStr;
	private WebView my_webview;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_apk);

		my_webview = (WebView) findViewById(R.id.my_webview);
		WebSettings webSettings = my_webview.getSettings();

		webSettings.setSupportZoom(true); // 支持缩放效果
		webSettings.setDisplayZoomControls(true); // 显示缩放控制
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webSettings.setJavaScriptEnabled(true); // 支持JavaScript效果

		Intent intent = getIntent();
		urlStr = intent.getStringExtra("URL");
		// An empty URL leaves the WebView blank.
		if (!urlStr.equals("")) {
			my_webview.loadUrl(urlStr);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through earlier pages first. Only when there is no earlier page does it fall
		// through to the normal handling, which closes the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && my_webview.canGoBack()) {
			my_webview.goBack(); // goBack()表示返回WebView的上一页面

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
