// Stand-in for xUtils 2 (not the real library), written from the app's calls.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		POST, GET
	}
}
