/*
 * Checks a SOAP service for a main-menu layout on a worker thread and saves it locally when the
 * reply carries enough entries, then calls handleResponse on the main thread. excute sends the
 * locally stored version and appID, and the returned RET_CODE is copied as is. For any nonzero
 * code with more than three data entries, the new version and style go into the functionBox
 * SharedPreferences and the entries go to FunctionBoxSV.addAll. No message is sent to handlerMes.
 */
package com.pribefen.ybytv.webservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.db.FunctionBoxSV;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class FunctionBoxServer extends BaseServer{
	
	/**
	 * Set from the reply's version only when entries are saved; otherwise it stays 0.
	 */
	int version;
	/**
	 * The caller's stored version, sent as the request's version value.
	 */
	int FunVersion;
	int appID;
	int style;
	private ResObj resObj;
	Context context;
	private Handler handler;
	
	/**
	 * 
	 * @param FunVersion 本地保存的版本
	 */
	public FunctionBoxServer(Context context,int FunVersion,int appID){
		this.FunVersion=FunVersion;
		this.context=context;
		this.appID=appID;
		
		resObj=new ResObj();
		
		handler=new Handler(Looper.getMainLooper()) {
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				handleResponse(resObj);
			}
		};
	}
	public  void excute(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpTransportSE ht=new HttpTransportSE("http://www.service.example/webservice/OtherSev.asmx?op=getTVMainMenues2");
			
				SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
				SoapObject soapObject=new SoapObject("http://ns2.example/","getTVMainMenues2");
				
				soapObject.addProperty("version", FunVersion);
				soapObject.addProperty("appId", appID);
				
				envelope.dotNet=true;
				envelope.setOutputSoapObject(soapObject);
				
				// Starts at 0 and becomes 2 if the call throws; a readable response then
				// overwrites it with the server's own code.
				resObj.RET_CODE=0;
				
				try {
					ht.call("http://ns2.example/getTVMainMenues2", envelope);
				} catch (Exception e) {
					Log.e("FunctionBoxServer",e.toString());
					resObj.RET_CODE=2;
				}
				
				SoapPrimitive response=null;
				try {
					response=(SoapPrimitive)envelope.getResponse();
				} catch (Exception e) {
					Log.e("FunctionBoxServer", e.toString());
				}
				if(response!=null){
					try {
						JSONObject jsonObject=new JSONObject(response.toString());
						int code=jsonObject.getInt("RET_CODE");
						resObj.RET_CODE=code;
						if (code!= 0) {
							JSONArray ja=jsonObject.getJSONArray("data");
							// Only replies with four or more entries update local data. A code of
							// 1 with three entries reaches handleResponse as code 1, but nothing
							// is saved and style stays 0.
							if(ja.length()>3){
								version=jsonObject.getInt("version");
								style=jsonObject.getInt("style");
								resObj.setStyle(style);
								// commit writes synchronously, which runs here on the worker
								// thread; version and style are written in two separate edits.
								context.getSharedPreferences("functionBox",0).edit().putInt("FunVersion", version).commit();
								context.getSharedPreferences("functionBox",0).edit().putInt("style", style).commit();
								//更新功能盒子
								FunctionBoxSV.addAll(ja);
								
							}
						}		
					} catch (Exception e) {
						e.printStackTrace();
						// Any parsing or storage exception resets the code to 0, even after the
						// server's code was copied.
						resObj.RET_CODE=0;
					}
				}
				// Reached on both the success and failure paths, so handleResponse runs even when
				// the request failed.
				handler.sendEmptyMessage(0);
				
			}
		}).start();
	}
	public abstract void handleResponse(ResObj resObj);
	
	public class ResObj{
		private int RET_CODE;
		private int style;
		
		
		
		public int getStyle() {
			return style;
		}
		public void setStyle(int style) {
			this.style = style;
		}
		public int getRET_CODE() {
			return RET_CODE;
		}
		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}
		
		
	}
}
