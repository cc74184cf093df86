/*
 * Fetches a list of picture URLs and a service id from a SOAP operation that takes no arguments,
 * on a background thread, and hands them to the subclass on the main thread. excute() sends the
 * request, parses the JSON string reply into the shared ResObj and then posts an empty message.
 * The main-looper handler responds by calling handleResponse with that same object. RET_CODE is 2
 * when the call throws with no reply, the server's value when parsing succeeds, and 0 otherwise.
 */
package com.pribefen.ybytv.fragmentpager.webserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.webservice.BaseServer;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class getJKZiXunService extends BaseServer {
	int style;
	int version;
	Context context;
	private ResObj resObj;
	private Handler handler;

	public getJKZiXunService(Context context) {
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
				HttpTransportSE ht = new HttpTransportSE(
						"http://www.service-host.example/webservice/JKServiceSev.asmx?op=getJKZiXun");
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapSerializationEnvelope.VER11);
				// No properties are added, so the operation is called without arguments.
				SoapObject soapObject = new SoapObject("http://jiankang.com/",	"getJKZiXun");

				envelope.dotNet = true;
				// 设置envelope对象传出的OutPutSoapObject；
				envelope.setOutputSoapObject(soapObject);
				resObj.setRET_CODE(0);
				try {
					ht.call("http://jiankang.com/getJKZiXun", envelope);
				} catch (Exception e) {
					Log.e("getJKZiXunService", e.toString());
					resObj.setRET_CODE(2);
				}
				SoapPrimitive response = null;
				try {
					response = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("getJKZiXunService", e.toString());
				}
				// A null response skips parsing, so the callback sees RET_CODE 0 or 2 and the
				// ResObj fields from any earlier run.
				if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(response.toString());
						int ret_code = jsonObject
								.getInt("RET_CODE");
						resObj.setRET_CODE(ret_code);
						if (ret_code != 0) {
							JSONObject jsonobject = jsonObject
									.getJSONObject("data");
							String sevPic_str = jsonobject.getString("sevPic")
								;
							 // sevPic holds semicolon-separated relative paths, so a.jpg;b.jpg
							 // gives two entries, each then prefixed with the host root. split
							 // drops trailing empty parts, but an empty string still yields one
							 // entry equal to the bare prefix.
							 String[] aa = sevPic_str.split(";");
							 for (int i = 0; i < aa.length; i++) {
								 aa[i] = "http://www.service-host.example/" + aa[i];
							}
							
							// The pictures are stored before sevId is read, so if sevId is missing
							// they are already set while RET_CODE is reset to 0.
							resObj.setSevPic(aa);
							resObj.setSevId(jsonobject.getInt("sevId"));

						}
					} catch (Exception e) {
						e.printStackTrace();
						resObj.setRET_CODE(0);
					}
				}
				// Posted on each path so the callback runs once per excute.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
	public abstract void handleResponse(ResObj resObj);
	public class ResObj {

		private int RET_CODE;
		String[] sevPic;
		int sevId;
		
		public int getSevId() {
			return sevId;
		}

		public void setSevId(int sevId) {
			this.sevId = sevId;
		}

		public String[] getSevPic() {
			return sevPic;
		}

		public void setSevPic(String[] sevPic) {
			this.sevPic = sevPic;
		}

		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}
	}

}
