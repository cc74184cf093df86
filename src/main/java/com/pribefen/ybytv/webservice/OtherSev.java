/*
 * Posts a JSON array string of user operations to the addUserOperation SOAP method and reports a
 * result code through the abstract handleResponse. It starts no thread and uses no Handler. The
 * call blocks the calling thread, and handleResponse runs on that same thread before
 * addUserOperation returns.
 */
package com.pribefen.ybytv.webservice;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class OtherSev extends BaseServer {

	/**
	 * One instance is reused for every call.
	 */
	private ResObj resObj = new ResObj();

	public void addUserOperation(String userOpreationJsonArray) {

		HttpTransportSE ht = new HttpTransportSE("http://www.webhost.example/webservice/OtherSev.asmx?op=addUserOperation");

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		SoapObject soapObject = new SoapObject("http://soapns2.example/", "addUserOperation");

		soapObject.addProperty("userOpreationJsonArray", userOpreationJsonArray);

		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		try {
			ht.call("http://soapns2.example/addUserOperation", envelope);
		} catch (Exception e) {
			Log.e("addUserOperation", e.toString());
		}

		SoapPrimitive response = null;

		try {
			response = (SoapPrimitive) envelope.getResponse();
		} catch (Exception e) {
			Log.e("addUserOperation", e.toString());
		}

		// Default when no reply was read. A reply with RET_CODE 1 maps to 1 and any other code to
		// 0, while unparsable JSON or a missing RET_CODE gives 12.
		resObj.setRET_CODE(11);

		if (response != null) {
			try {
				JSONObject jsonObject = new JSONObject(response.toString());
				int code = jsonObject.getInt("RET_CODE");
				if (code == 1) {
					resObj.setRET_CODE(1);
				} else {

					resObj.setRET_CODE(0);

				}

			} catch (JSONException e) {

				resObj.setRET_CODE(12);

			}
		}

		handleResponse(resObj);

	}

	public abstract void handleResponse(ResObj res);

	public class ResObj {
		private int RET_CODE;// 1成功 0失败 11没网络 12没接到或解析失败

		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}

	}

}
