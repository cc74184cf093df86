/*
 * Fetches a versioned list of tips from a SOAP service and delivers them to the subclass's
 * handleResponse on the main thread. getTips builds the request from global application state and
 * parses the JSON reply into the single ResObj created in the constructor. It then posts an empty
 * message to a main-looper Handler, which calls handleResponse with that ResObj.
 */
package com.pribefen.ybytv.webservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.config.Constant;
import com.pribefen.ybytv.models.Tips;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class TipsSev extends BaseServer {
	private ResObj resObj;
	Handler handler;

	public TipsSev() {
		super();
		resObj = new ResObj();
		handler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				handleResponse(resObj);
			}

		};
	}

	public class ResObj {
		private List<Tips> tips;
		public List<Tips> getTips() {
			return tips;
		}

		public void setTips(List<Tips> tips) {
			this.tips = tips;
		}

		private int version;
		
		public int getVersion() {
			return version;
		}

		public void setVersion(int version) {
			this.version = version;
		}

		private int RET_CODE;

		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}

	
	}

	// Sends uid, appId, appVersionCode and tipsVersion; runs on the calling thread
	public void getTips() {
		String SOAP_ADDRESS = "http://api.example/webservice/OtherSev.asmx?op=getTips";
		HttpTransportSE ht = new HttpTransportSE(SOAP_ADDRESS);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		SoapObject soapObject = new SoapObject("http://ns.example/",
				"getTips");
		// MyApplication.instance and its user, versionM and config are dereferenced outside any
		// try block, so they must be set before getTips is called or the exception reaches the
		// caller.
		soapObject.addProperty("uid", MyApplication.instance.user.getId());
		soapObject.addProperty("appId", Constant.appID);
		soapObject.addProperty("appVersionCode", MyApplication.instance.versionM.getVid());
		soapObject.addProperty("tipsVersion", MyApplication.instance.config.getIntPro("key_tips_version"));

		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		try {
			ht.call("http://ns.example/getTips", envelope);
		} catch (Exception e) {
			Log.e("getTips", e.toString());
		}
		SoapPrimitive response = null;
		try {
			response = (SoapPrimitive) envelope.getResponse();
		} catch (Exception e) {
			Log.e("getTips", e.toString());
		}
		resObj.setRET_CODE(0);
		// Any call or response failure leaves response null and the code at 0.
		if (response != null) {
			try {
				JSONObject jsonObject = new JSONObject(response.toString());
				int RET_CODE = jsonObject.getInt("RET_CODE");
				if (RET_CODE == 1) {
					
					// version is stored before the entries are parsed, so it can change even when
					// a later entry fails and the code ends at 0.
					int version=jsonObject.getInt("version");
					resObj.setVersion(version);
					
					// The list is stored only after the loop finishes, so a bad entry leaves tips
					// unchanged while the catch sets the code to 0; an empty data array yields an
					// empty list, not null.
					List<Tips> tipsList = new ArrayList<Tips>();
					JSONArray data = jsonObject.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject jo = data.getJSONObject(i);
						Tips tip = new Tips();
						tip.setTabId(jo.getInt("tabId"));
						tip.setKeyTxt(jo.getString("keyTxt"));
						tip.setTitleTxt(jo.getString("titleTxt"));
						tip.setAbstractTxt(jo.getString("abstractTxt"));
						tipsList.add(tip);
					}
					resObj.setTips(tipsList);
				}
				// Copied from the server after parsing, so a code other than 1 is passed through
				// with tips and version left as before.
				resObj.setRET_CODE(RET_CODE);
			} catch (JSONException e) {
				resObj.setRET_CODE(0);
			}
		}
		// Sent last, so handleResponse on the main thread runs after resObj holds its final
		// values.
		handler.sendEmptyMessage(0);
	}

	public abstract void handleResponse(ResObj resObj);
}
