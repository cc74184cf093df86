/*
 * Sends a "canyu" SOAP request carrying an ad id and a user id on a new thread, then turns the
 * JSON string reply into a result code. The result goes to the subclass's handleResponse on the
 * main thread. The code is also posted to the inherited handlerMes, which shows a toast for
 * connection or parse errors.
 */
package com.pribefen.ybytv.webservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class ADSev extends BaseServer {

	/**
	 * One result object per instance, reused by every call, so overlapping calls write into the
	 * same object.
	 */
	private ResObj resObj = new ResObj();

	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handleResponse(resObj);
		}
	};

	/**
	 * Both messages are always sent, whether the call succeeds or fails.
	 */
	public void canyu(final int ADId, final int uId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String URL = BASE_URL + "ADSev.asmx";
				String NAMESPACE = "http://jiankang.cn/";
				String METHOD = "canyu";
				HttpTransportSE ht = new HttpTransportSE(URL + "?op=" + METHOD);
				// 110 is ksoap2's SoapEnvelope.VER11 value, so the request uses SOAP 1.1.
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
				SoapObject soapObject = new SoapObject(NAMESPACE, METHOD);
				soapObject.addProperty("ADId", ADId);
				soapObject.addProperty("uId", uId);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				try {
					ht.call(NAMESPACE + METHOD, envelope);
				} catch (Exception e) {
					Log.e("ADSev", e.toString());
				}
				SoapPrimitive sp = null;
				try {
					sp = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("ADSev", e.toString());
				}
				// The code starts as 11 (connection error), so a failed call or an empty response
				// reports 11. A parsed reply gives 1 when its RET_CODE is 1 and 0 otherwise.
				// Unparseable JSON or a missing RET_CODE gives 12.
				resObj.setRET_CODE(code_error_connect);
				if (sp != null) {
					try {
						JSONObject data = new JSONObject(sp.toString());
						int code = data.getInt("RET_CODE");
						if (code == code_success) {
							resObj.setRET_CODE(code_success);
						} else
							resObj.setRET_CODE(code_fail);
					} catch (JSONException e) {
						resObj.setRET_CODE(code_error);
					}
				}
				// The first message makes the main thread call handleResponse. The second carries
				// the code as its what value, so BaseServer can toast for codes 11 and 12.
				handler.sendEmptyMessage(0);
				handlerMes.sendEmptyMessage(resObj.getRET_CODE());
			}
		}).start();
	}

	public abstract void handleResponse(ResObj resObj2);

	public class ResObj {

		private int RET_CODE;

		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}

	}
}
