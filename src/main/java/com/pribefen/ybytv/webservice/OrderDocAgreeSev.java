/*
 * Sends a UserAgree SOAP request for one record id and reports the result through the abstract
 * handleResponse. excute does the call on a new thread, stores the outcome in the shared resObj
 * and posts to a main-looper Handler, so handleResponse runs on the UI thread. The result code
 * also goes to handlerMes as the message's what value.
 */
package com.pribefen.ybytv.webservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public abstract class OrderDocAgreeSev extends BaseServer {
	long id;
	public OrderDocAgreeSev(long id) {
		super();
		this.id =id;

		resObj = new ResObj();
		// Bound to the main looper so handleResponse runs on the UI thread; one resObj is reused
		// by every excute call.
		handler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				handleResponse(resObj);
			}

		};

	}

	public abstract void handleResponse(ResObj res);

	private ResObj resObj;
	Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handleResponse(resObj);
		}

	};

	public void excute() {

		new Thread(new Runnable() {

			@Override
			public void run() {

				HttpTransportSE ht = new HttpTransportSE("http://www.webhost.example/webservice/OrderDocSV.asmx?op=UserAgree");

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				SoapObject soapObject = new SoapObject("http://soapns.example/", "UserAgree");

				soapObject.addProperty("id", id);

				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				try {

					ht.call("http://soapns.example/UserAgree", envelope);

				} catch (IOException e) {
					Log.e("OrderDocAgreeSev", e.toString());
				} catch (XmlPullParserException e) {
					Log.e("OrderDocAgreeSev", e.toString());
				} catch (Exception e) {
					Log.e("OrderDocAgreeSev", e.toString());
				}

				SoapPrimitive response = null;

				try {
					response = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("OrderDocAgreeSev", e.toString());
				}

				// Stays 11 when no reply was read. It becomes 1 only for RET_CODE 1 with a
				// readable id, and 12 otherwise; for example, RET_CODE 0 gives 12.
				resObj.RET_CODE = 11;

				if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(response.toString());
						int code = jsonObject.getInt("RET_CODE");
						if (code == 1) {
							// The id from the reply replaces resObj.id; this local shadows the
							// field holding the requested id.
							long id = jsonObject.getLong("id");
							resObj.id = id;
							resObj.RET_CODE = 1;
						} else {
							resObj.RET_CODE = 12;
						}
					} catch (JSONException e) {
						resObj.RET_CODE = 12;
					}
				}

				handler.sendEmptyMessage(0);
				handlerMes.sendEmptyMessage(resObj.RET_CODE);

			}
		}).start();

	}

	public class ResObj {
		public int RET_CODE;
		public long id;
	}

}
