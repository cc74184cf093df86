/*
 * Unbinds a device, identified by its SIM number, through a SOAP unBind call made on a worker
 * thread. Only the returned RET_CODE is read into the shared ResObj. The result then reaches the
 * subclass's handleResponse through a Handler on the main looper, so overrides may update views
 * directly.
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
import java.util.ArrayList;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public abstract class UnBindGprsIns extends BaseServer {
	Context context;
	int version;
	String devNo;

	private ResObj resObj;

	/** Handler */
	private Handler handler;

	public UnBindGprsIns(Context _context, String _devNo) {
		context = _context;
		devNo = _devNo;
		resObj = new ResObj();
		handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				handleResponse(resObj);
			};
		};
	}

	/**
	 * Each call starts a new thread; transport errors are only logged, and the reply is read only
	 * after the call has returned.
	 */
	public void excute() {
		new Thread(new Runnable() {
			public void run() {
				String SOAPAction = "http://www.service.example/unBind";
				String methodName = "unBind";
				String endPoint = "http://www.service.example/webservice/GPRSDeviceSev.asmx?op=get";
				HttpTransportSE ht = new HttpTransportSE(endPoint);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				SoapObject rpc = new SoapObject("http://www.service.example/", methodName);

				// 设置参数，第一个参数是Sever中方法的参数名String，
				rpc.addProperty("devSIM", devNo);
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
					object = (SoapPrimitive) envelope.getResponse();
				} catch (Exception ex) {

					Log.e("GetGprsIns", ex.toString());
				}
				// Starts at 0, so a network failure, empty reply or bad JSON all report 0.
				// handleResponse is always called, posted through the handler to the main
				// looper.
				resObj.setRET_CODE(0);
				if (object != null) {
					JSONObject json;
					try {
						json = new JSONObject(object.toString());
						int ret_code = json.getInt("RET_CODE");
						// Any code the server sends is kept as is; no data is read for this call.
						resObj.setRET_CODE(ret_code);
					} catch (Exception e) {
						e.printStackTrace();
						resObj.setRET_CODE(0);
					}

				}
				// The message carries no payload; handleMessage reads the shared resObj, so a
				// second excute finishing first can change what an earlier callback sees.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	public abstract void handleResponse(ResObj resObj);

	public class ResObj {
		private int RET_CODE;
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
