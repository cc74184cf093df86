/*
 * Fetches doctor's advice entries over SOAP on a background thread and hands the result to the
 * main thread. It can fetch either the newest single entry for the stored did or one page of
 * entries for a given did. Each call builds a .NET-style SOAP 1.1 request and parses the returned
 * JSON string into Docwords objects, all held in one shared ResObj. RET_CODE ends as 1 on success,
 * 0 when the service reports another code, 11 when no response was read and 12 when the JSON
 * cannot be parsed. After parsing, the handler runs handleResponse with that ResObj on the main
 * looper, and the inherited handlerMes receives the same RET_CODE as its message what.
 */
package com.pribefen.ybytv.webservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.models.Docwords;
import com.pribefen.ybytv.utils.TimeHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class DocWordsSev extends BaseServer{
	/**
	 * Single result holder reused by every call on this instance: the worker thread fills it and
	 * the main-thread handler passes it on.
	 */
	private ResObj resObj;
	/**
	 * Sent by the no-argument get(); it stays 0 when the no-argument constructor is used.
	 */
	private int did;
	Handler handler;
	
	
	public DocWordsSev() {
		resObj = new ResObj();
		// Bound to the main looper, so handleResponse runs on the UI thread whichever thread posts
		// to it; the message content is ignored.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				handleResponse(resObj);
			}
		};
	}
	
	public DocWordsSev(int did) {
		this.did = did;
		resObj = new ResObj();
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				handleResponse(resObj);
			}
		};
	}
	
	/**
	 * 获取最新的一条医嘱
	 */
	public void get() {
		// The SOAP call blocks, so it runs on a new thread; each call starts its own thread but
		// writes into the same resObj.
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				HttpTransportSE ht = new HttpTransportSE("http://www.service.example/webservice/DoctorData.asmx?op=getDocWordsNew");

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);

				SoapObject soapObject = new SoapObject("http://ns1.example/",
						"getDocWordsNew");

				soapObject.addProperty("did", did);

				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				
				try {
					ht.call("http://ns1.example/getDocWordsNew",
							envelope);
				} catch (Exception e) {
					Log.e("DocWordsSev", e.toString());
				}

				SoapPrimitive response = null;
				try {
					response = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("DocWordsSev", e.toString());
				}
				// 11 is the default kept when the call or getResponse failed and response stayed
				// null; it is replaced below only when a response string exists.
				resObj.RET_CODE=11;
				if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(
								response.toString());
						 int code=jsonObject.getInt("RET_CODE");
						 
						 // Only a server RET_CODE of 1 counts as success, so a server code of 2
						 // becomes 0 here. A missing key or non-JSON text throws JSONException and
						 // becomes 12.
						 if(code==1){
							 resObj.RET_CODE=1;
							 JSONObject jb=jsonObject.getJSONObject("data");
							 long id=jb.getLong("Id");
					    	 long did=jb.getLong("Did");
					    	 String words=jb.getString("Words");
					    	 Calendar time=TimeHelper.fromDateTimeStr(jb.getString("Time"));
					    	 Docwords d=new Docwords();
					    	 d.setId(id);
					    	 d.setDid(did);
					    	 d.setWords(words);
					    	 d.setTime(time);
					    	 
					    	 resObj.docwords=d;
						 }else{
							 resObj.RET_CODE=0;
						 }
						 
						
					} catch (JSONException e) {
						resObj.RET_CODE=12;
					}
				} 
				
				// Both messages are sent only after all writes to resObj, so handleResponse and
				// handlerMes see the finished code and data.
				handler.sendEmptyMessage(0);
				handlerMes.sendEmptyMessage(resObj.RET_CODE);
			}
		}).start();
	}
	
	/**
	 * 分页获取医嘱
	 */
	public void get(final int did,final int page,final int pcount) {
		// The paged variant uses its did argument, not the field, and passes page and pcount to
		// the service unchanged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				HttpTransportSE ht = new HttpTransportSE("http://www.service.example/webservice/DoctorData.asmx?op=getDocwords");

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);

				SoapObject soapObject = new SoapObject("http://ns1.example/",
						"getDocwords");

				soapObject.addProperty("did", did);
				soapObject.addProperty("page", page);
				soapObject.addProperty("pcount", pcount);

				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				
				try {
					ht.call("http://ns1.example/getDocwords",
							envelope);
				} catch (Exception e) {
					Log.e("DocWordsSev", e.toString());
				}

				SoapPrimitive response = null;
				try {
					response = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("DocWordsSev", e.toString());
				}
				resObj.RET_CODE=11;
				if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(
								response.toString());
						 int code=jsonObject.getInt("RET_CODE");
						 
						 if(code==1){
							 resObj.RET_CODE=1;
							 JSONArray ja=jsonObject.getJSONArray("data");
							 // Entries are appended to resObj.list, which is created once in
							 // ResObj's constructor and is not cleared here. A second paged call
							 // on the same instance therefore adds to the first call's entries. An
							 // empty data array leaves RET_CODE at 1 with no new entries.
							 for (int i = 0; i < ja.length(); i++) {
								 JSONObject jb=ja.getJSONObject(i);
								 long id=jb.getLong("Id");
						    	 long did=jb.getLong("Did");
						    	 String words=jb.getString("Words");
						    	 Calendar time=TimeHelper.fromDateTimeStr(jb.getString("Time"));
						    	 Docwords d=new Docwords();
						    	 d.setId(id);
						    	 d.setDid(did);
						    	 d.setWords(words);
						    	 d.setTime(time);
						    	 
						    	 resObj.list.add(d);
							}
						 }else{
							 resObj.RET_CODE=0;
						 }
						 
						
					} catch (JSONException e) {
						resObj.RET_CODE=12;
					}
				} 
				
				handler.sendEmptyMessage(0);
				handlerMes.sendEmptyMessage(resObj.RET_CODE);
			}
		}).start();
	}
	
	public abstract void handleResponse(ResObj resObj);
	
	/**
	 * Inner result type. docwords is set only by get(), and list is filled only by the paged get.
	 */
	public class ResObj {
		private int RET_CODE;
		private Docwords docwords;
		private List<Docwords> list;

		public ResObj() {
			list = new ArrayList<Docwords>();
			
		}

		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}

		public Docwords getDocwords() {
			return docwords;
		}

		public void setDocwords(Docwords docwords) {
			this.docwords = docwords;
		}

		public List<Docwords> getList() {
			return list;
		}

		public void setList(List<Docwords> list) {
			this.list = list;
		}
		
		
	}
}
