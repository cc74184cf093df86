/*
 * Asks the getMainMenues3 service for main-menu data on a background thread and reports only a
 * status code to the main thread. The request carries the app version code, app id and the menu
 * version the caller holds. With a nonzero RET_CODE and a non-empty data array, the reply's
 * version is saved under MenueVersion in the functionBox preferences and the array goes to
 * ChangeSquareSV.addAll; the menu itself is not kept in ResObj.
 */
package com.pribefen.ybytv.fragmentpager.webserver;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.db.ChangeSquareSV;
import com.pribefen.ybytv.webservice.BaseServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class MenuServer extends BaseServer {

	Context context;
	private ResObj resObj;
	private Handler handler;
	int appVersionCode;
	int style;
	int appID;
	int menueVersion;
	int version;

	public MenuServer(Context context, int versionCode,
			int appID, int menueVersion) {
		this.appVersionCode = versionCode;
		this.context = context;
		this.appID = appID;
		// Sent unchanged on every excute; the reply's version is not written back to this field.
		this.menueVersion = menueVersion;
		resObj = new ResObj();
		// Runs handleResponse on the UI thread once the worker thread has finished writing resObj.
		handler = new Handler(Looper.getMainLooper()) {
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

				HttpTransportSE ht = new HttpTransportSE("http://www.healthtv.example/webservice/OtherSev.asmx?op=getMainMenues3");
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject soapObject = new SoapObject("http://healthsoap.example/", "getMainMenues3");
				soapObject.addProperty("appVersionCode", appVersionCode);
				soapObject.addProperty("appId", appID);
				soapObject.addProperty("menueVersion", menueVersion);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				resObj.setRET_CODE(0);
				try {
					ht.call("http://healthsoap.example/getMainMenues3", envelope);
				} catch (Exception e) {
					Log.e("MenuServer", e.toString());
					//报错
					resObj.setRET_CODE(2);
				}
				SoapPrimitive response = null;
				try {
					response = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("MenuServer", e.toString());
				}

				if (response != null) {
					// 达到成功返回，将数据解析下来。
					try {
						JSONObject jsonObject = new JSONObject(response
								.toString());
						int code = jsonObject.getInt("RET_CODE");
						resObj.setRET_CODE(code);
						if (code != 0) {

							JSONArray jsonArray = jsonObject
									.getJSONArray("data");
							

							// version is read only here, so an empty array leaves the saved
							// MenueVersion untouched.
							if (jsonArray.length() > 0) {

								// 这个版本号需要记录
								version=jsonObject.getInt("version");
								SharedPreferences preferences=context.getSharedPreferences("functionBox",
										Context.MODE_PRIVATE); 
								Editor editor=preferences.edit();
								editor.putInt("MenueVersion", version);
								// 提交修改
								editor.commit();
								// 将数组添加进本地数据库。
								ChangeSquareSV.addAll(jsonArray);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();

						// If ChangeSquareSV.addAll throws, the version already committed stays
						// saved while RET_CODE becomes 0.
						resObj.setRET_CODE(0);
					}
				}
				// Sent on every path, including failures.
				handler.sendEmptyMessage(0);
			}
		}).start();

	}

	public abstract void handleResponse(ResObj res);

	/**
	 * Carries only the status: 2 after a transport failure, 0 with no usable reply, a parse error
	 * or a server 0, else the server's code.
	 */
	public class ResObj {

	
		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}

		private int RET_CODE;

	}
}
