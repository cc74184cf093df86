package com.pribefen.ybytv.httpPro;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pribefen.ybytv.config.Constant;

// GETs of the JSON interface: relative URLs ("/health_w.aspx") on the server address in Constant.webUrl.
public class HealthClient {
	private static AsyncHttpClient client = new AsyncHttpClient();
	// AsyncHttpClient 1.4.4 holds a response handler only weakly while its answer waits on the main
	// looper, so a collection there would lose the answer: each handler is held here until its onFinish.
	static final Set<AsyncHttpResponseHandler> running = Collections.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		running.add(responseHandler);
		client.get(Constant.webUrl + url, params, responseHandler);
	}
}
