/*
 * Asks the web service, on a background thread, whether a phone number is registered, and hands
 * the answer to the subclass on the main thread. excute sends one SOAP 1.1 getByPhone request and
 * turns the JSON reply into a result code in the shared resObj. It then signals handler, whose
 * handleMessage calls handleResponse on the main looper, and also sends the same code to
 * handlerMes as the message's what. The one ResObj per instance is written by every excute call.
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

// Is this phone number registered? getByPhone(phone) answers {"RET_CODE":1} (yes) or 0 (no).
public abstract class UserGetByPhoneSev extends BaseServer {

	private ResObj resObj = new ResObj();
	private String phone;

	/**
	 * Bound to the main looper, so handleResponse runs on the UI thread whichever thread sends;
	 * the message carries nothing, and resObj is read when the message is delivered.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handleResponse(resObj);
		}
	};

	public UserGetByPhoneSev(String phone) {
		this.phone = phone;
	}

	public void excute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String NAMESPACE = "http://eee.cn/";
				String METHOD = "getByPhone";
				HttpTransportSE ht = new HttpTransportSE("http://www.health-service.example/webservice/UserData.asmx?op=" + METHOD);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				SoapObject soapObject = new SoapObject(NAMESPACE, METHOD);
				soapObject.addProperty("phone", phone);
				// Serializes the request in the form a .NET asmx service expects.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				try {
					ht.call(NAMESPACE + METHOD, envelope);
				} catch (Exception e) {
					Log.e("UserGetByPhoneSev", e.toString());
				}
				SoapPrimitive sp = null;
				try {
					// A failed call is only logged above, so this either throws or returns a
					// non-primitive; both leave sp null and the code at code_error_connect.
					sp = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("UserGetByPhoneSev", e.toString());
				}
				// Set first so that no reply means "no answer"; any RET_CODE other than
				// code_success becomes code_fail (a 0 or a 5 alike), and a reply that is not JSON
				// or lacks RET_CODE becomes code_error.
				resObj.setRET_CODE(code_error_connect);
				if (sp != null) {
					try {
						JSONObject data = new JSONObject(sp.toString());
						resObj.setRET_CODE(data.getInt("RET_CODE") == code_success ? code_success : code_fail);
					} catch (JSONException e) {
						resObj.setRET_CODE(code_error);
					}
				}
				handler.sendEmptyMessage(0);
				handlerMes.sendEmptyMessage(resObj.getRET_CODE());
			}
		}).start();
	}

	public abstract void handleResponse(ResObj resObj);

	public class ResObj {

		private int RET_CODE;// 1 registered, 0 not, 11 no answer, 12 bad answer

		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}
	}
}
