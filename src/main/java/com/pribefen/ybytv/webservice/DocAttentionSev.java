/*
 * Follows or unfollows a doctor for a user by calling the attention or attentionCancel SOAP
 * operation with the doctor and user ids on a new thread. Both methods share one ResObj and one
 * main-looper Handler, and both map the outcome onto the same codes. The code is 11 when no reply
 * arrives, 1 when the reply's RET_CODE is 1, 0 for any other RET_CODE, and 12 when the reply is
 * not JSON with an integer RET_CODE. Each run then triggers handleResponse on the main thread and
 * also sends the code, as the message what, to the inherited handlerMes.
 */
package com.pribefen.ybytv.webservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class DocAttentionSev extends BaseServer {
	private int did;
	private int uid;

	public DocAttentionSev(int did, int uid) {
		super();
		this.did = did;
		this.uid = uid;
		resObj = new ResObj();
		// Posting to this handler moves the callback onto the UI thread; it passes the shared
		// resObj, so the result seen there is whatever the most recent request wrote.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				handleResponse(resObj);
			}
		};
	}

	public void attention() {
		new Thread(new Runnable() {
			public void run() {
				String nameSpace = "http://ns2.example/";
				String serverUrl = "http://www.service.example/webservice/DoctorData.asmx?op=attention";
				String nameMethod = "attention";
				String actionUrl = "http://ns2.example/" + nameMethod;
				// 创建一个HttpTransportSE对象，传递WebService服务器地址
				HttpTransportSE ht = new HttpTransportSE(serverUrl);

				// 创建SoapSerializationEnvelope 对象，同时指定soap版本号
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject soapObject = new SoapObject(nameSpace, nameMethod);
				// 设置需调用WebService接口需要传入的两个参数
				soapObject.addProperty("did", did);
				soapObject.addProperty("uid", uid);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);

				// A failed call is only logged; getResponse then yields nothing usable, response
				// stays null and the code stays 11.
				try {
					// 调用WebService
					ht.call(actionUrl, envelope);
				} catch (Exception e) {
					Log.e("DocAttentionSev", e.toString());
				}
				SoapPrimitive response = null;
				// 获取返回的数据
				try {
					response = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("DocAttentionSev", e.toString());
				}

				// 11 is the no-reply default, overwritten only once a reply string has been read.
				resObj.setRET_CODE(11);
				if (response != null) {
					try {
						JSONObject jsonObject;
						jsonObject = new JSONObject(response.toString());
						int RET_CODE = jsonObject.getInt("RET_CODE");
						if (RET_CODE == 1) {
							resObj.setRET_CODE(1);
							
						} else {
							resObj.setRET_CODE(0);
						}
					} catch (JSONException e) {
						resObj.setRET_CODE(12);
					}
				}
				// handleResponse is triggered first, then the same code goes to handlerMes; both
				// messages are sent on every run.
				handler.sendEmptyMessage(0);
				handlerMes.sendEmptyMessage(resObj.getRET_CODE());
			}
		}).start();
	}

	
	/**
	 * Same request shape and result mapping as attention, differing only in the operation name and
	 * URL.
	 */
	public void attentionCancel() {
		new Thread(new Runnable() {
			public void run() {
				String nameSpace = "http://ns2.example/";
				String serverUrl = "http://www.service.example/webservice/DoctorData.asmx?op=attentionCancel";
				String nameMethod = "attentionCancel";
				String actionUrl = "http://ns2.example/" + nameMethod;
				// 创建一个HttpTransportSE对象，传递WebService服务器地址
				HttpTransportSE ht = new HttpTransportSE(serverUrl);

				// 创建SoapSerializationEnvelope 对象，同时指定soap版本号
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject soapObject = new SoapObject(nameSpace, nameMethod);
				// 设置需调用WebService接口需要传入的两个参数
				soapObject.addProperty("did", did);
				soapObject.addProperty("uid", uid);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);

				try {
					// 调用WebService
					ht.call(actionUrl, envelope);
				} catch (Exception e) {
					Log.e("DocAttentionSev", e.toString());
				}
				SoapPrimitive response = null;
				// 获取返回的数据
				try {
					response = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("DocAttentionSev", e.toString());
				}

				resObj.setRET_CODE(11);
				if (response != null) {
					try {
						JSONObject jsonObject;
						jsonObject = new JSONObject(response.toString());
						int RET_CODE = jsonObject.getInt("RET_CODE");
						if (RET_CODE == 1) {
							resObj.setRET_CODE(1);
							
						} else {
							resObj.setRET_CODE(0);
						}
					} catch (JSONException e) {
						resObj.setRET_CODE(12);
					}
				}
				handler.sendEmptyMessage(0);
				handlerMes.sendEmptyMessage(resObj.getRET_CODE());
			}
		}).start();
	}

	public abstract void handleResponse(ResObj resObj);

	Handler handler;
	/**
	 * Created once in the constructor and rewritten by each run of attention or attentionCancel.
	 */
	private ResObj resObj;

	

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
