/*
 * Holds the web service base URL and the result codes shared by the service clients. It also holds
 * a main-thread handler that turns the two error codes into short toasts. A subclass posts a code
 * to handlerMes as the message's what value.
 */
package com.pribefen.ybytv.webservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;

public class BaseServer {
	public static final String BASE_URL = "http://www.tvservice.example/webservice/";

	public static final int code_fail = 0;
	public static final int code_success = 1;

	public static final int code_error_connect = 11;// 请求返回失败
	public static final int code_error = 12;// 请求返回出错误

	/**
	 * Bound to the main looper, so the toast shows even when the code is posted from a worker
	 * thread. Codes 0 and 1 show nothing.
	 */
	public Handler handlerMes = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case code_error_connect:
				Toast.makeText(MyApplication.instance.getApplicationContext(), R.string.post_timeout, Toast.LENGTH_SHORT).show();
				break;
			case code_error:
				Toast.makeText(MyApplication.instance.getApplicationContext(), R.string.post_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}

	};
}
