/*
 * Sends a UserAdd SOAP request carrying the eight constructor values and reports the outcome
 * through the abstract handleResponse. A caller subclasses it, constructs it and calls excute.
 * excute does the network work on a new thread, fills the shared resObj and then posts an empty
 * message to a main-looper Handler, so handleResponse runs on the UI thread. The result code also
 * goes to handlerMes as the message's what value.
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

public abstract class OrderDocAddSev extends BaseServer {
	int uid;
	int uGender;
	int uAge;
	String uWords;
	String uPic;
	String uTel;
	String uDate;
	int did;
	public OrderDocAddSev(int uid, int uGender, int uAge, String uWords,
			String uPic, String uTel, String uDate, int did) {
		super();
		this.uid = uid;
		this.uGender = uGender;
		this.uAge = uAge;
		this.uWords = uWords;
		this.uPic = uPic;
		this.uTel = uTel;
		this.uDate = uDate;
		this.did = did;

		// One ResObj lives as long as the object, so every excute call writes into the same
		// instance that handleResponse later receives.
		resObj = new ResObj();
		// Bound to the main looper so handleResponse runs on the UI thread even when this object
		// is built on a worker thread.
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

				HttpTransportSE ht = new HttpTransportSE("http://www.webhost.example/webservice/OrderDocSV.asmx?op=UserAdd");

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject soapObject = new SoapObject(
						"http://soapns.example/", "UserAdd");

				soapObject.addProperty("uid", uid);
				soapObject.addProperty("uGender", uGender);
				soapObject.addProperty("uAge", uAge);
				soapObject.addProperty("uWords", uWords);
				soapObject.addProperty("uPic", uPic);
				soapObject.addProperty("uTel", uTel);
				soapObject.addProperty("uDate", uDate);
				soapObject.addProperty("did", did);

				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				try {

					ht.call("http://soapns.example/UserAdd", envelope);

				} catch (IOException e) {
					Log.e("OrderDocSev:UserAdd", e.toString());
				} catch (XmlPullParserException e) {
					Log.e("OrderDocSev:UserAdd", e.toString());
				} catch (Exception e) {
					Log.e("OrderDocSev:UserAdd", e.toString());
				}

				// Any failure in the call or in reading the reply, including a reply that is not a
				// SoapPrimitive, is only logged and leaves response null.
				SoapPrimitive response = null;

				try {
					response = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("VersionSev:UserAdd", e.toString());
				}

				// 11 is kept when no reply was read; the JSON branch overwrites it with 1 on
				// success or with 12 otherwise. For example, a reply with RET_CODE 1 but no id
				// throws in getLong and ends as 12.
				resObj.RET_CODE = 11;

				if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(
								response.toString());
						int code = jsonObject.getInt("RET_CODE");
						if (code == 1) {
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

				// Posting only after every write above means handleResponse sees a finished resObj
				// on the main thread.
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
