/*
 * Sends uid, dataType and an image string to the shareHealthData SOAP operation on a background
 * thread and returns the created item's id and title to the main thread. The constructor keeps the
 * inputs and builds the shared ResObj and a main-looper Handler. excute calls the service, parses
 * the JSON reply, posts an empty message that runs handleResponse, then passes RET_CODE to the
 * inherited handlerMes.
 */
package com.pribefen.ybytv.webservice;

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

public abstract class ShareSev extends BaseServer {
	private ResObj resObj;
	Handler handler;
	private int uid;
	private int dataType;
	private String imgs;

	public ShareSev(int uid, int dataType, String imgs) {
		super();
		this.uid = uid;
		this.dataType = dataType;
		this.imgs = imgs;
		resObj = new ResObj();
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				handleResponse(resObj);
			}
		};
	}

	/**
	 * RET_CODE is 1 with id and title set, 0 on a server failure, 11 with no response and 12 on a
	 * parse error.
	 */
	public class ResObj {

		private int RET_CODE;
		private long id;
		private String title;

		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

	public void excute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String SOAP_ADDRESS = "http://api.example/webservice/HShareSV.asmx?op=shareHealthData";
				HttpTransportSE ht = new HttpTransportSE(SOAP_ADDRESS);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject soapObject = new SoapObject("http://ns.example/",
						"shareHealthData");
				soapObject.addProperty("uid", uid);
				soapObject.addProperty("dataType", dataType);
				soapObject.addProperty("imgs", imgs);

				envelope.bodyOut = soapObject;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				try {
					ht.call("http://ns.example/shareHealthData", envelope);
				} catch (Exception e) {
					Log.e("ShareSev", e.toString());
				}
				SoapPrimitive response = null;
				try {
					response = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("ShareSev", e.toString());
				}
				// Stays 11 when the call or response extraction failed and response is null.
				resObj.setRET_CODE(11);
				if (response != null) {
					try {

						JSONObject jsonObject = new JSONObject(
								response.toString());
						int RET_CODE = jsonObject.getInt("RET_CODE");
						// id and title are both read before either setter, so a missing title
						// gives code 12 with id untouched.
						if (RET_CODE == 1) {
							resObj.setRET_CODE(1);
							long id = jsonObject.getLong("id");
							String title = jsonObject.getString("title");

							resObj.setId(id);
							resObj.setTitle(title);
						} else {
							// No error text is read here, so a failure reply needs only RET_CODE.
							resObj.setRET_CODE(0);
						}

					} catch (Exception e) {
						resObj.setRET_CODE(12);
					}
				}

				// Posted after resObj is final; handlerMes then receives the same code as the
				// message what.
				handler.obtainMessage(0).sendToTarget();
				handlerMes.sendEmptyMessage(resObj.getRET_CODE());
			}
		}).start();
	}

	public abstract void handleResponse(ResObj resObj);
}
