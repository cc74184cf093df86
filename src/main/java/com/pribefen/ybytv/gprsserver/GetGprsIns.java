/*
 * Fetches the devices of one type bound to a user with a SOAP call to the get operation on a
 * worker thread. The parsed device list is then passed to the subclass's handleResponse. The
 * constructor stores the user id and device type sent with the request and creates the one ResObj
 * that every excute call reuses. handleResponse runs on the worker thread, not the main thread.
 */
package com.pribefen.ybytv.gprsserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.blood.GprsIns;
import com.pribefen.ybytv.webservice.BaseServer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class GetGprsIns extends BaseServer {
	Context context;
	int version;
	int uid;
	int devType;

	private ResObj resObj;

	/** Handler */
	private Handler handler;

	public GetGprsIns(Context _context, int _uid, int _devType) {
		uid = _uid;
		context = _context;
		devType = _devType;
		resObj = new ResObj();
		handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				handleResponse(resObj);
			};
		};
	}

	/**
	 * Starts a new thread per call; any exception from the call or from reading the reply is
	 * logged and leaves object null.
	 */
	public void excute() {
		new Thread(new Runnable() {
			public void run() {
				String SOAPAction = "http://www.service.example/get";
				String methodName = "get";
				String endPoint = "http://www.service.example/webservice/GPRSDeviceSev.asmx?op=" + methodName;
				HttpTransportSE ht = new HttpTransportSE(endPoint);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				SoapObject rpc = new SoapObject("http://www.service.example/", methodName);

				// 设置参数，第一个参数是Sever中方法的参数名String，
				rpc.addProperty("uid", uid);
				rpc.addProperty("devType", devType);
				// The dotNet flag makes ksoap2 encode the call the way an ASP.NET asmx service
				// expects.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(rpc);
				
				try {
					ht.call(SOAPAction, envelope);
				} catch (Exception e) {
					Log.e("GetGprsIns", e.toString());
				}
				SoapPrimitive object = null;
				try {
					object = (SoapPrimitive) envelope.getResponse();
				} catch (Exception ex) {
					Log.e("GetGprsIns", ex.toString());
				}
				
				// Starts at 0, so a failed call or missing reply reports 0.
				resObj.setRET_CODE(0);
				if (object != null) {
					JSONObject json;
					try {
						json = new JSONObject(object.toString());
						int ret_code = json.getInt("RET_CODE");
						resObj.setRET_CODE(ret_code);
						// A nonzero code means data is an array; each entry must have devName,
						// devIco, devNo and devSIM or the whole reply is treated as failed.
						if (ret_code != 0) {
							JSONArray jsona = json.getJSONArray("data");
							ArrayList<GprsIns> list = new ArrayList<GprsIns>();
							for(int i=0;i<jsona.length();i++){
								JSONObject data = jsona.getJSONObject(i);
								GprsIns gi = new GprsIns();
								gi.setName(data.getString("devName"));
								// devIco is turned into a full address under the service host, so
								// a relative path such as img/a.png becomes the service root
								// followed by img/a.png.
								gi.setPic("http://www.service.example/"+data.getString("devIco"));
								gi.setSerialNumber(data.getString("devNo"));
								gi.setSerialSIM(data.getString("devSIM"));
								list.add(gi);
							}
							// The list replaces the previous one only after every entry parsed; on
							// failure the earlier list is kept.
							resObj.setList(list);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Malformed JSON or a missing field overrides a nonzero server code with
						// 0.
						resObj.setRET_CODE(0);
					}
				}
				handleResponse(resObj);
			}
		}).start();
	}

	public abstract void handleResponse(ResObj resObj);

	public class ResObj {
		private int RET_CODE;
		/**
		 * Starts empty, so getList never returns null before the first successful reply.
		 */
		ArrayList<GprsIns> list = new ArrayList<GprsIns>();
		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}

		public ArrayList<GprsIns> getList() {
			return list;
		}

		public void setList(ArrayList<GprsIns> list) {
			this.list = list;
		}

	}
}
