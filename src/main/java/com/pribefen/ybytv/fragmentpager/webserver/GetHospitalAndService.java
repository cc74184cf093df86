/*
 * Fetches the list of service categories for an app from a SOAP web service on a background
 * thread, caches it locally and reports it to the main thread. excute sends appId and the caller's
 * known categoryVersion, then parses the JSON reply into FuWuMode entries for the shared ResObj.
 * When the returned array is non-empty, it saves the server's version to the functionBox
 * preferences and hands the raw array to FuWuModeSV.addAll. A main-looper Handler then calls the
 * abstract handleResponse with that ResObj.
 */
package com.pribefen.ybytv.fragmentpager.webserver;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.db.FuWuModeSV;
import com.pribefen.ybytv.fragmentpager.mode.FuWuMode;
import com.pribefen.ybytv.webservice.BaseServer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class GetHospitalAndService extends BaseServer {
	int appId;
	/**
	 * Starts as the caller's known category version and is sent as categoryVersion. Once a reply
	 * parses, the server's version replaces it, and that replaced value is what gets saved to
	 * preferences.
	 */
	int version;
	int style;
	int Version;
	Context context;
	private Handler handler;
	private ResObj resObj;

	public GetHospitalAndService(Context context, int appId, int version) {
		this.appId = appId;
		this.version = version;
		this.context = context;
		this.resObj = new ResObj();
		this.handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				handleResponse(resObj);
			}
		};
	}

	public void excute() {
		new Thread(new Runnable() {
			public void run() {
				String url = "http://www.tvhealth.example/webservice/JKServiceSev.asmx?op=getSevCategory";
				HttpTransportSE ht = new HttpTransportSE(url);
				String methordName = "getSevCategory";
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject soapObject = new SoapObject(
						"http://tvhealth.example/", methordName);
				soapObject.addProperty("appId", appId);
				soapObject.addProperty("categoryVersion", version);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				// RET_CODE starts at 0, becomes 2 if the call throws, takes the server's code if a
				// reply parses, and is reset to 0 if parsing throws.
				resObj.setRET_CODE(0);
				try {
					ht.call("http://tvhealth.example/" + methordName, envelope);
				} catch (Exception e) {
					Log.e("GetHospitalAndService", e.toString());
					resObj.setRET_CODE(2);
				}
				SoapPrimitive so = null;
				try {
					so = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("GetHospitalAndService", e.toString());
				}
				if (so != null) {
					try {
						JSONObject jsonObject = new JSONObject(so.toString());
						int RET_CODE = jsonObject.getInt("RET_CODE");
						// Read before RET_CODE is checked, so the field takes the server's version
						// even for a zero code. A reply without a version key throws here and
						// skips the data.
						version = jsonObject.getInt("version");
						resObj.setRET_CODE(RET_CODE);
						// Only a nonzero RET_CODE leads to reading the data array; with 0 the list
						// on ResObj keeps its earlier value.
						if (RET_CODE != 0) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("data");

							ArrayList<FuWuMode> fblist = new ArrayList<FuWuMode>();
							FuWuMode fm = new FuWuMode();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								fm = new FuWuMode();
								fm.setCateName(object.getString("cateName"));
								fm.setFuwu_id(object.getInt("id"));
								fm.setFeature(object.getString("feature"));
								fm.setPic("http://www.tvhealth.example/"+object.getString("pic"));
								// Semicolons in tips become line breaks, so "a;b" shows on two
								// lines.
								String Str = object.getString("tips").replaceAll(";", "\n");
								fm.setTips(Str);
								fblist.add(fm);
							}
							resObj.setFblist(fblist);
							// An empty array still sets an empty list on ResObj but leaves the
							// saved version and the local store unchanged.
							if (jsonArray.length() > 0) {
								SharedPreferences spref = context
										.getSharedPreferences("functionBox",
												Activity.MODE_PRIVATE);
								// The version is saved before addAll runs, so if addAll throws,
								// the new version is already stored while RET_CODE is reset to 0.
								spref.edit()
										.putInt("categoryVersion",
												GetHospitalAndService.this.version)
										.commit();
								// FuWuModeSV receives the raw JSON array, not the FuWuMode list
								// built above.
								FuWuModeSV.addAll(jsonArray);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						resObj.setRET_CODE(0);
					}
				}
				// Posted on every path, so the callback runs after failures too.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Runs on the main thread; getFblist is only refreshed when getRET_CODE is nonzero.
	 */
	public abstract void handleResponse(ResObj resObj);

	public class ResObj {
		private int RET_CODE;
		ArrayList<FuWuMode> fblist;

		public ArrayList<FuWuMode> getFblist() {
			return fblist;
		}

		public void setFblist(ArrayList<FuWuMode> fblist) {
			this.fblist = fblist;
		}

		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}

	}

}
