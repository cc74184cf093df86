/*
 * Requests a downloadable data export over SOAP on a background thread and reports the result on
 * the main thread. excute sends the uid, fid, dataType and the start and end strings given to the
 * constructor, then reads count and url from the returned JSON into a shared ResObj. RET_CODE ends
 * as 1 on success, 0 for any other server code, 11 with no response and 12 when parsing fails. A
 * main-looper handler then passes the ResObj to handleResponse, and handlerMes receives the code.
 */
package com.pribefen.ybytv.webservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class DownDataServer extends BaseServer{
	private int uid;
	private long fid;
	private int dataType;
	private String startDate;
	private String endDate;
	private ResObj resObj;
	Handler handler;
	
	/**
	 * The dates are passed on as the strings given; no format is checked here.
	 */
	public DownDataServer(int uid, long fid, int dataType,
			String startDate, String endDate) {
		this.uid = uid;
		this.fid = fid;
		this.dataType = dataType;
		this.startDate = startDate;
		this.endDate = endDate;
		
		resObj=new ResObj();
		
		handler=new Handler(Looper.getMainLooper()){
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
				HttpTransportSE ht = new HttpTransportSE("http://www.service.example/webservice/HShareSV.asmx?op=JKDataExcelURLGet");

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);

				SoapObject soapObject = new SoapObject("http://ns2.example/",
						"JKDataExcelURLGet");

				soapObject.addProperty("uid", uid);
				soapObject.addProperty("fid", fid);
				soapObject.addProperty("dataType", dataType);
				soapObject.addProperty("start", startDate);
				soapObject.addProperty("end", endDate);
				
				envelope.bodyOut = soapObject;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				
				try {
					ht.call("http://ns2.example/JKDataExcelURLGet",
							envelope);
				} catch (Exception e) {
					Log.e("DownDataServer", e.toString());
				}

				SoapPrimitive response = null;
				try {
					response = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("DownDataServer", e.toString());
				}
				// Default for the case where no SOAP response was obtained: a failed call logs the
				// error, leaves response null and reports 11.
				resObj.RET_CODE=11;
				if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(
								response.toString());
						 int code=jsonObject.getInt("RET_CODE");
						 
						 if(code==1){
							 resObj.RET_CODE=1;
							 int count=jsonObject.getInt("count");
							 String url=jsonObject.getString("url");
							 resObj.count=count;
							 resObj.url=url;
						 }else{
							 resObj.RET_CODE=0;
						 }
						 
						
					} catch (Exception e) {
						// Any exception while parsing, such as a missing count or url key, yields
						// 12 and leaves count and url at their previous values.
						resObj.RET_CODE=12;
					}
				} 
				// Posts to the main-looper handler, which calls handleResponse only after resObj
				// has been filled.
				handler.obtainMessage(0).sendToTarget();
				handlerMes.sendEmptyMessage(resObj.RET_CODE);
			}
		}).start();
	}
	
public abstract void handleResponse(ResObj resObj);
	
	/**
	 * count and url are written only when the server returned RET_CODE 1.
	 */
	public class ResObj {
		private int RET_CODE;
		private int count;
		private String url;

		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		 
		 
	}
}
