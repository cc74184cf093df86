/*
 * Fetches an advertisement picture URL from a SOAP web service on a background thread and hands
 * the result to the main thread. excute starts a worker thread that calls the service and parses
 * the JSON string it returns into the single ResObj owned by this instance. The worker then posts
 * an empty message to a main-looper Handler, whose handleMessage passes that same ResObj to the
 * subclass's handleResponse. RET_CODE starts at 0 and becomes 2 if the call throws. When a
 * response parses, the server's own RET_CODE replaces it.
 */
package com.pribefen.ybytv.webservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 获取广告图片
 * 
 *
 */
public abstract class GetPurseExcADPic extends BaseServer {
	private Context context;
	private ResObj resObj;
	private Handler handler;

	public GetPurseExcADPic(Context context) {
		this.context = context;
		resObj = new ResObj();
		// Bound to the main looper, so handleResponse runs on the UI thread even though the
		// message is sent from the worker thread.
		this.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				handleResponse(resObj);
			}
		};
	}

	public void excute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "http://www.health-tv.example/webservice/OtherSev.asmx?op=getCZADPic2";
				String nameSpace = "http://jiankang.com/";
				String methodName = "getCZADPic2";
				HttpTransportSE ht = new HttpTransportSE(url);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject soapObject = new SoapObject(nameSpace,
						methodName);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				int RET_CODE = 0;
				// Reset to 0 at the start of each run, so a reused instance does not report an
				// earlier run's code.
				resObj.setRET_CODE(RET_CODE);
				try {
					ht.call(nameSpace + methodName, envelope);
				} catch (Exception e) {
					Log.e(GetPurseExcADPic.class.getSimpleName(), e.toString());
					// Marks a failed call. getResponse then usually yields nothing, so the code
					// stays 2.
					resObj.setRET_CODE(2);
				}

				SoapPrimitive object = null;
				try {
					object = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e(GetPurseExcADPic.class.getSimpleName(), e.toString());
				}

				if (object != null) {
					try {
						JSONObject jsobj = new JSONObject(object.toString());
						RET_CODE = jsobj.getInt("RET_CODE");
						resObj.setRET_CODE(RET_CODE);
						// picUrl is read only for a nonzero code. For 0, resObj keeps whatever
						// picUrl it held before.
						if (RET_CODE != 0) {
							String picUrl = jsobj.getString("picUrl");
							resObj.setPicUrl(picUrl);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any parse failure falls back to 0. This includes a nonzero RET_CODE
						// followed by a missing picUrl.
						RET_CODE = 0;
						resObj.setRET_CODE(RET_CODE);
					}
				}
				// Sent once at the end of every path through run, so each excute produces one
				// handleResponse call.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	public abstract void handleResponse(ResObj resObj);

	public class ResObj {
		private int RET_CODE;
		String picUrl;

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}

	}
}
