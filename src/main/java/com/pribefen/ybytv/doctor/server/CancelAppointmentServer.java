/*
 * Cancels an appointment by its id through a SOAP call on a background thread and reports the
 * service's RET_CODE to a subclass. The constructor builds a main-looper Handler, so
 * handleResponse runs on the main thread after excute's worker finishes. Callers subclass it,
 * implement handleResponse, then call excute.
 */
package com.pribefen.ybytv.doctor.server;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.webservice.BaseServer;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public abstract class CancelAppointmentServer extends BaseServer {
	
	long yuyue_id;
	private ResObj resObj;

	public CancelAppointmentServer(long yuyue_id) {
		super();
		this.yuyue_id = yuyue_id;
		resObj=new ResObj();
		 // The handler is bound to the main looper explicitly, so the object may be built on any
		 // thread.
		 handler = new Handler(Looper.getMainLooper()) {
	            @Override
	            public void handleMessage(Message msg) {
	            	super.handleMessage(msg);
	            	handleResponse(resObj);
	            }
	        };
	}

	Handler handler;
	
	public void excute(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpTransportSE ht = new HttpTransportSE("http://www.service.example/webservice/ZixunDocSev.asmx?op=UserCalcel");

				// 指定soap版本
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject request = new SoapObject("http://ns.example/", "UserCalcel");

				request.addProperty("id", yuyue_id);

				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				try {
					// Transport and parse errors are only logged; the code then still tries to
					// read a response from the envelope.
					ht.call("http://ns.example/UserCalcel", envelope);

				} catch (IOException err) {
					Log.e("SendMesSev", err.toString());
				} catch (XmlPullParserException err) {
					Log.e("SendMesSev", err.toString());
				} catch (Exception err) {
					Log.e("SendMesSev", err.toString());
				}

				SoapPrimitive object = null;
				try {
					object = (SoapPrimitive) envelope.getResponse();
				} catch (Exception err) {
					Log.e("SendMesSev", err.toString());
				}
				// RET_CODE starts at 0, so a failed call, a missing response, or JSON without an
				// int RET_CODE all report 0. A body of {"RET_CODE":1} reports 1.
				resObj.setRET_CODE(0);
				if (object != null) {
					try {
						JSONObject jO = new JSONObject(object.toString());
						int RET_CODE = jO.getInt("RET_CODE");
						resObj.setRET_CODE(RET_CODE);
					} catch (JSONException e) {
						resObj.setRET_CODE(0);
					}

				}
				// One ResObj per instance is filled and then handed over, so running excute twice
				// on the same object shares it.
				handler.sendEmptyMessage(0);
			}
		}).start();
		
	}
	public class ResObj{
		private int RET_CODE;

		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}
	}
	public abstract void handleResponse(ResObj resObj); 
}
