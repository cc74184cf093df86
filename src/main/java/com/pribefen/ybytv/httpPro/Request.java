/*
 * Base class for every API call. run collects the subclass parameters through setParams, adds the
 * interface name from mFace under "method", and sends a GET to INTERFACE_URL through HealthClient.
 * DefaultJsonHttpResponseHandler routes the reply to the subclass's handleResponse: a JSONObject
 * on success, or the Throwable on failure, which is why subclasses branch on instanceof.
 */
package com.pribefen.ybytv.httpPro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.net.NetworkInterface;
import java.net.SocketException;

import org.json.JSONObject;

public abstract class Request implements Runnable, IResponseHandler{

	protected static final String TAG = "Request";
	/**
	 * Set once the HealthClient.get call returns; handleResponse never touches it.
	 */
	private boolean isFinished;

	public static final String INTERFACE_URL = "/health_w.aspx";

	public static final int CODE_SUCCESS = 1;
	public static final int CODE_FAIL = 0;
	public static final int CODE_REQFAIL = 2;
	public static final int CODE_TIMEOUT = 3;
	public static final String KEY_RESPONSE_CODE = "RET_CODE";

	protected String mFace = "";
	protected AsyncHttpResponseHandler mDefaultHandler;
	public static String MAC;
	protected Context context;

	public Request(Context context) {
		this.context = context;
	}

	@Override
	public void run() {

		RequestParams parms = new RequestParams();
		setParams(parms);
		// Put after setParams, so the "method" value always comes from mFace even if a subclass
		// set its own.
		parms.put("method",mFace);
		// Created lazily and then reused if run is called again.
		if (mDefaultHandler == null) {
			mDefaultHandler = new DefaultJsonHttpResponseHandler();
		}

		HealthClient.get(INTERFACE_URL, parms, mDefaultHandler);
		isFinished = true;
	}

	/**
	 * the default response handler for GET method
	 */
	class DefaultJsonHttpResponseHandler extends JsonHttpResponseHandler {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.i("zxl", "receive response = " + response);
			handleResponse(Request.this, response);
		}

		@Override
		public void onFailure(Throwable throwable, JSONObject response) {
			Log.i("zxl", "receive exception = " + throwable);
			handleResponse(Request.this, throwable);
		}

		@Override
		public void onFailure(Throwable error,
				String content) {
			Log.i("zxl",
					"receive exception = " + error + " content:" + content);
			handleResponse(Request.this, error);
		}

		@Override
		public void onFinish() {
			// Removes this handler from HealthClient.running once the exchange ends, whether it
			// succeeded or failed.
			HealthClient.running.remove(this);
		}
	};

	/**
	 * set the params for the request, need override
	 * 
	 * @param parms
	 */
	protected void setParams(RequestParams parms) {

	}

	@SuppressLint({ "NewApi", "DefaultLocale" })
	public static String getLocalMacAddress(Context context) {
		// The first computed result is cached in the static MAC field and returned on every later
		// call.
		if(MAC!=null){
			return MAC;
		}
		try {
			NetworkInterface nif;
			byte[] macBytes = null;
			nif = NetworkInterface.getByName("eth0");
			if (nif != null) {
				macBytes = nif.getHardwareAddress();
			}
			if (macBytes != null) {
				// A six-byte address becomes twelve hex digits, converted to uppercase.
				MAC = byte2hex(macBytes).toUpperCase();
			} else {
				// no wired interface or no hardware address available
				MAC = "000000000000";
			}
		} catch (SocketException e) {
			MAC = "000000000000";
		}
		return MAC;
	}
 
	/*
	 * 字节转换为16进制 ByteToHex
	 * @param b
	 * @return
	 */
	public static String byte2hex(byte[] b)        
	{
		StringBuffer hs = new StringBuffer(b.length);
		String stmp = "";
		int len = b.length;
		for (int n = 0; n < len; n++)
		{
			// Masking with 0xFF stops sign extension, so byte -1 gives "ff" rather than
			// "ffffffff". Byte 10 gives "a", which is padded to "0a", so the output always has two
			// characters per byte.
			stmp = (Integer.toHexString(b[n] & 0xFF));
			if (stmp.length() == 1)
				hs = hs.append("0").append(stmp);
			else
				hs = hs.append(stmp);
		}
		return String.valueOf(hs);
	}
	
	public boolean isFinished() {
		return isFinished;
	}

}
