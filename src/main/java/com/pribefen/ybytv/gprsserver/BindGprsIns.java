/*
 * Binds a device to a user with a SOAP call to the bind operation on a worker thread, then hands
 * the parsed result to the subclass's handleResponse. The constructor stores the user id, device
 * SIM number and device type that excute sends. The one ResObj it creates is shared by every
 * excute call on the instance. handleResponse runs on the worker thread, so an override that
 * updates views has to move that work to the main thread.
 */
package com.pribefen.ybytv.gprsserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.blood.GprsIns;
import com.pribefen.ybytv.webservice.BaseServer;

import java.io.IOException;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BindGprsIns extends BaseServer {
	Context context;
	int version;
	int uid;
	String devNo;
	int devType;

	private ResObj resObj;

	/** Handler */
	private Handler handler;

	public BindGprsIns(Context _context, int _uid, String _devNo, int _devType) {
		uid = _uid;
		context = _context;
		devNo = _devNo;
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
	 * Each call starts a new thread; transport and parse errors are only logged, and every run
	 * ends in handleResponse.
	 */
	public void excute() {
		new Thread(new Runnable() {
			public void run() {
				String SOAPAction = "http://www.service.example/bind";
				String methodName = "bind";
				String endPoint = "http://www.service.example/webservice/GPRSDeviceSev.asmx?op=" + methodName;
				HttpTransportSE ht = new HttpTransportSE(endPoint);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				SoapObject rpc = new SoapObject("http://www.service.example/", methodName);

				// 设置参数，第一个参数是Sever中方法的参数名String，
				rpc.addProperty("uid", uid);
				rpc.addProperty("devSIM", devNo);
				rpc.addProperty("devType", devType);
				// The dotNet flag makes ksoap2 encode the call the way an ASP.NET asmx service
				// expects.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(rpc);
				try {
					ht.call(SOAPAction, envelope);
				} catch (IOException e) {
					Log.e("GetGprsIns", e.toString());
				} catch (XmlPullParserException e) {
					Log.e("GetGprsIns", e.toString());
				} catch (Exception e) {
					Log.e("GetGprsIns", e.toString());
				}
				SoapPrimitive object = null;
				try {
					// A failure here is caught and logged, leaving object null.
					object = (SoapPrimitive) envelope.getResponse();
				} catch (Exception ex) {

					Log.e("GetGprsIns", ex.toString());
				}
				// Defaults to 0, so a failed call or an empty reply reports 0.
				resObj.setRET_CODE(0);
				if (object != null) {
					JSONObject json;
					try {
						json = new JSONObject(object.toString());
						int ret_code = json.getInt("RET_CODE");
						resObj.setRET_CODE(ret_code);
						// Only a nonzero code leads to reading a data object with devName, devIco
						// and devNo; devIco is stored as returned, with no host prefix.
						if (ret_code != 0) {
							JSONObject data = json.getJSONObject("data");
							GprsIns gi = new GprsIns();
							gi.setName(data.getString("devName"));
							gi.setPic(data.getString("devIco"));
							gi.setSerialNumber(data.getString("devNo"));
							resObj.setGi(gi);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A missing field or malformed JSON resets the code to 0 even after the
						// server sent a nonzero one, and gi may still hold a device from an
						// earlier call.
						resObj.setRET_CODE(0);
					}

				}
				handleResponse(resObj);
			}
		}).start();
	}

	public abstract void handleResponse(ResObj resObj);

	/**
	 * gi stays null until a nonzero reply has been parsed on this instance.
	 */
	public class ResObj {
		private int RET_CODE;
		GprsIns gi;

		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}

		public GprsIns getGi() {
			return gi;
		}

		public void setGi(GprsIns _gi) {
			gi = _gi;
		}

	}
}
