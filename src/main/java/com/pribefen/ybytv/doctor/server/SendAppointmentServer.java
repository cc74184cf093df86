/*
 * Books a consultation for a user with a doctor over SOAP and reports the service's RET_CODE
 * through handleResponse on the main thread. Construction stores the four request values as
 * strings and builds a main-looper Handler. excute then starts a worker that sends them, parses
 * the JSON reply, and posts to that handler. Callers subclass it, implement handleResponse, then
 * call excute.
 */
package com.pribefen.ybytv.doctor.server;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.webservice.BaseServer;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public abstract class SendAppointmentServer extends BaseServer {

	/**
	 * All four values are sent as text properties in this order; TelephoneConsultationActivity
	 * passes "0" for orderDate.
	 */
	String uid, did, utel, orderDate;

	private ResObj resObj;

	public SendAppointmentServer(String uid, String did, String utel,
			String orderDate) {
		super();
		this.uid = uid;
		this.did = did;
		this.utel = utel;
		this.orderDate = orderDate;
		resObj = new ResObj();
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				handleResponse(resObj);
			}
		};
	}

	private Handler handler;

	public void excute() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpTransportSE ht = new HttpTransportSE("http://www.service.example/webservice/ZixunDocSev.asmx?op=UserAdd");

				// 指定soap版本
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject request = new SoapObject("http://ns.example/", "UserAdd");

				request.addProperty("uid", uid);
				request.addProperty("did", did);
				request.addProperty("utel", utel);
				request.addProperty("orderDate", orderDate);

				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				try {
					// Errors from the call are logged and not rethrown, so the code goes on to
					// read the envelope and falls back to RET_CODE 0.
					ht.call("http://ns.example/UserAdd", envelope);

				} catch (IOException err) {
					Log.e("SendMesSev", err.toString());
				} catch (XmlPullParserException err) {
					Log.e("SendMesSev", err.toString());
				} catch (Exception err) {
					Log.e("SendMesSev", err.toString());
				}

				SoapPrimitive object = null;
				try {
					object = (SoapPrimitive) envelope.getResponse();
				} catch (Exception err) {
					Log.e("SendMesSev", err.toString());
				}
				// The default 0 covers any failure: no response, unparsable JSON, or no int
				// RET_CODE. A reply of {"RET_CODE":1} gives 1, and any other integer from the
				// service passes through as it is.
				resObj.setRET_CODE(0);
				if (object != null) {
					try {
						JSONObject jO = new JSONObject(object.toString());
						int RET_CODE = jO.getInt("RET_CODE");
						resObj.setRET_CODE(RET_CODE);
					} catch (JSONException e) {
						resObj.setRET_CODE(0);
					}

				}
				// The message is empty; the handler reads the shared resObj, which the worker has
				// finished writing before posting.
				handler.sendEmptyMessage(0);
			}
		}).start();

	}

	/**
	 * excute fills only RET_CODE; Id, Uid, Did, UTel, DName and DAvatar stay null unless their
	 * setters are called.
	 */
	public class ResObj {
		String Id;
		String Uid;
		String Did;
		String UTel;
		String DName;
		String DAvatar;
		private int RET_CODE;

		public String getDAvatar() {
			return DAvatar;
		}

		public void setDAvatar(String dAvatar) {
			DAvatar = dAvatar;
		}

		public String getDName() {
			return DName;
		}

		public void setDName(String dName) {
			DName = dName;
		}

		public String getDid() {
			return Did;
		}

		public void setDid(String did) {
			Did = did;
		}

		public String getId() {
			return Id;
		}

		public void setId(String id) {
			Id = id;
		}

		public String getUTel() {
			return UTel;
		}

		public void setUTel(String uTel) {
			UTel = uTel;
		}

		public String getUid() {
			return Uid;
		}

		public void setUid(String uid) {
			Uid = uid;
		}

		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}
	}

	public abstract void handleResponse(ResObj resObj);
}
