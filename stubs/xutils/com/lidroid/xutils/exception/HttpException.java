// Stand-in for xUtils 2 (not the real library), written from the app's calls.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
