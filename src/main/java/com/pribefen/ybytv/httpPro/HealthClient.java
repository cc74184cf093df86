package com.pribefen.ybytv.httpPro;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pribefen.ybytv.config.Constant;

// GETs of the JSON interface: relative URLs ("/health_w.aspx") on the server address in Constant.webUrl.
public class HealthClient {
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(Constant.webUrl + url, params, responseHandler);
	}
}
