/*
 * Fetches the service category list from the getSevCategory SOAP operation for an app id and the
 * locally known category version, turns it into FuWuMode items and hands them to the main thread.
 * excute runs the request on a new thread and fills the one ResObj built in the constructor. It
 * then posts an empty message to a main-looper Handler, whose handleMessage passes that ResObj to
 * the subclass's handleResponse. When the server returns a nonempty list, the new version is saved
 * to the functionBox preferences and the raw array is passed to FuWuModeSV.addAll, so both are
 * updated together.
 */
package com.pribefen.ybytv.fragmentpager.webserver;

import android.content.Context;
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

public abstract class FuWuServer extends BaseServer {

	private Handler handler;
	private ResObj resObj;
	int version;
	int style;
	int appId;
	int Version;
	Context context;

	public FuWuServer(Context context, int appId, int version) {
		this.appId = appId;
		this.version = version;
		this.context = context;
		resObj = new ResObj();
		handler = new Handler(Looper.getMainLooper()) {
			@Override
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
				// 调用webservice的函数
				// 用http方式访问webservice
				String url = "http://www.tvhealth.example/webservice/JKServiceSev.asmx?op=getSevCategory";
				HttpTransportSE ht = new HttpTransportSE(url);
				// 设置SoapObject 添加WSDL文档中定义的命名空间，要访问的方法。
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);

				SoapObject soapObject = new SoapObject("http://service.example/",
						"getSevCategory");
				// 设置参数 (参数名，值)
				soapObject.addProperty("appId", appId);
				// The version given to the constructor is sent as categoryVersion; after a parsed
				// reply the field holds the server's version instead.
				soapObject.addProperty("categoryVersion", version);
				envelope.dotNet = true;

				envelope.setOutputSoapObject(soapObject);

				resObj.setRET_CODE(0);

				// 调用webservice的网络服务，易出现异常，要捕捉
				try {
					ht.call("http://service.example/getSevCategory", envelope);
				} catch (Exception e) {
					Log.e("FuWuServer", e.toString());
					resObj.setRET_CODE(2);
				}
				SoapPrimitive sp = null;
				try {
					sp = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("FuWuServer", e.toString());
				}
				if (null != sp) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(sp.toString());

						int RET_CODE = jsonObject.getInt("RET_CODE");
						// Read before RET_CODE is checked, so the field is overwritten even for a
						// 0 code; if the key is missing, parsing stops here and the reported code
						// becomes 0.
						version = jsonObject.getInt("version");
						resObj.setRET_CODE(RET_CODE);
						if (RET_CODE != 0) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("data");
							ArrayList<FuWuMode> fblist = new ArrayList<FuWuMode>();
							new FuWuMode();

							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jObject = jsonArray.getJSONObject(i);
								FuWuMode FuWuMode = new FuWuMode();
								FuWuMode.setCateName(jObject
										.getString("cateName"));
								FuWuMode.setFuwu_id(jObject.getInt("id"));
								FuWuMode.setFeature(jObject
										.getString("feature"));
								FuWuMode.setPic(jObject.getString("pic"));
								String Str=jObject.getString("tips");
								// replaceAll takes a regex, but ';' has no special meaning there,
								// so "a;b" becomes "a" and "b" on two lines.
								Str = Str.replaceAll(";", "\n");
								FuWuMode.setTips(Str);
								fblist.add(FuWuMode);
							}
							resObj.setFblist(fblist);
							// An empty data array still yields an empty list, but it leaves the
							// stored version and the FuWuModeSV data untouched.
							if (jsonArray.length() > 0) {
								context.getSharedPreferences("functionBox",
										Context.MODE_PRIVATE).edit()
										.putInt("categoryVersion", version)
										.commit();
								FuWuModeSV.addAll(jsonArray);
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
						// A missing key in any item aborts the whole list; fblist is then not set,
						// and the code reported is 0.
						resObj.setRET_CODE(0);
					}
				}
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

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
