/*
 * Requests the service category list for an app on a background thread and returns it to
 * handleResponse on the main thread through a shared ResObj. The stored category version goes out
 * with the request, and the reply's version replaces it. The result list begins with a back entry,
 * then one FuWuMode per returned item with an absolute picture path and line-split tips. A
 * non-empty reply also persists the version under categoryVersion in functionBox and hands the raw
 * array to FuWuModeSV.addAll.
 */
package com.pribefen.ybytv.fragmentpager.webserver;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

public abstract class ServiceTypeDetailsService extends BaseServer{

	Context context;
	private ResObj resObj;
	private Handler handler;
	int appId;
	int Version;
	int style;
	int version;
	/**
	 * version is the category version the caller already holds; it is sent with the first request.
	 */
	public ServiceTypeDetailsService(Context context,int appId, int version) {
		this.appId=appId;
		this.version=version;
		this.context = context;
		resObj = new ResObj();
		// The worker thread posts one empty message; this handler then reports resObj on the main
		// thread.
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

				HttpTransportSE ht = new HttpTransportSE("http://www.healthtv.example/webservice/JKServiceSev.asmx?op=getSevCategory");
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject soapObject = new SoapObject("http://healthsoap.example/", "getSevCategory");
				soapObject.addProperty("appId", appId);
				soapObject.addProperty("categoryVersion", version);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				resObj.setRET_CODE(0);
				try {
					ht.call("http://healthsoap.example/getSevCategory", envelope);
				} catch (Exception e) {
					// Logs use the tag ServiceDetailsService, not the class name.
					Log.e("ServiceDetailsService", e.toString());
					//报错
					resObj.setRET_CODE(2);
				}
				SoapPrimitive response = null;
				try {
					response = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("ServiceDetailsService", e.toString());
				}

				if (response != null) {
					// 达到成功返回，将数据解析下来。
					try {
						JSONObject jsonObject = new JSONObject(response
								.toString());
						int code = jsonObject.getInt("RET_CODE");
						// Replaced before the code is checked, so later excute calls send the
						// server's version, and a reply without this key ends in the catch.
						version=jsonObject.getInt("version");
						resObj.setRET_CODE(code);
						if (code != 0) {

							JSONArray jsonArray = jsonObject
									.getJSONArray("data");
							// Index 0 is a back entry with id and sort -1; real categories start
							// at index 1.
							ArrayList<FuWuMode> fblist=new ArrayList<FuWuMode>();
							FuWuMode fm=new FuWuMode();
							fm.setCateName("返回上一页");
							fm.setFuwu_id(-1);
							fm.setSort(-1);
							fblist.add(fm);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject json = jsonArray.getJSONObject(i);
								FuWuMode fm1=new FuWuMode();
								fm1.setCateName(json.getString("cateName"));
								fm1.setFuwu_id(json.getInt("id"));
								fm1.setFeature(json.getString("feature"));
								// The server sends a relative picture path, made absolute by
								// prefixing the site root.
								fm1.setPic("http://www.healthtv.example/"+json.getString("pic"));
								String Str=json.getString("tips").replaceAll(";", "\n");							
								fm1.setTips(Str);
								fblist.add(fm1);
								
							}
							resObj.setFblist(fblist);
							// Nothing is persisted for an empty data array, yet fblist still holds
							// the back entry.
							if (jsonArray.length() > 0) {

								// 这个版本号需要记录
								SharedPreferences preferences=context.getSharedPreferences("functionBox",
										Context.MODE_PRIVATE); 
								Editor editor=preferences.edit();
								editor.putInt("categoryVersion", version);
								// 提交修改
								editor.commit();
								//将数组添加进本地数据库。
								FuWuModeSV.addAll(jsonArray);
								
							}
						}
					} catch (Exception e) {
						e.printStackTrace();

						// Any missing key or wrong type resets the status to 0.
						resObj.setRET_CODE(0);

					}
				}
				handler.sendEmptyMessage(0);
			}
		}).start();

	}
	/**
	 * Runs on the main thread; read getFblist only when getRET_CODE is nonzero.
	 */
	public abstract void handleResponse(ResObj res);

	public class ResObj {

		public ArrayList<FuWuMode> getFblist() {
			return fblist;
		}

		public void setFblist(ArrayList<FuWuMode> fblist) {
			this.fblist = fblist;
		}

		ArrayList<FuWuMode> fblist;
		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}

		private int RET_CODE;

	}

	

}
