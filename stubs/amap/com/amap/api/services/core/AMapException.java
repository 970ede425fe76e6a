// Stand-in for AMap (not the real SDK), written from the app's calls.
package com.amap.api.services.core;

// 也作定位结果的错误对象；替身里错误码总是 0（成功）
public class AMapException extends Exception {

	public int getErrorCode() {
		return 0;
	}
}
