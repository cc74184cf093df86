/*
 * Loads one device's sale details over SOAP on a background thread and delivers them to
 * handleResponse on the main thread as a DriveInfo with display-ready strings. excute sends the
 * device id and Constant.appID, reads the data object from the JSON reply and adds display
 * prefixes to its fields. RET_CODE is 1 on success, 0 for other server codes, 11 without a
 * response and 12 on a JSON error. handlerMes receives the same code.
 */
package com.pribefen.ybytv.webservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.config.Constant;
import com.pribefen.ybytv.drivebuy.DriveInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class DriverInfoServer extends BaseServer{
	private int id;
	private ResObj resObj;
	
	
	Handler handler;
	/**
	 * 购买
	 * @param id 蓝牙设备id
	 */
	public DriverInfoServer(int id){
		this.id=id;
		resObj=new ResObj();
		
		
		// Main-looper handler: handleResponse runs on the UI thread even though excute fills
		// resObj on a worker thread.
		handler=new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				handleResponse(resObj);
			}
		};
		
	}
	
	
	
	public void excute(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpTransportSE ht=new HttpTransportSE("http://www.service.example/webservice/BleDeviceSV.asmx?op=get2");
				
				SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
				SoapObject soapObject=new SoapObject("http://ns2.example/", "get2");
				soapObject.addProperty("id", id);
				soapObject.addProperty("appId", Constant.appID);
				envelope.bodyOut=soapObject;
				envelope.dotNet=true;
				envelope.setOutputSoapObject(soapObject);
				
				try {
					ht.call("http://ns2.example/get2", envelope);
				} catch (Exception e) {
					Log.e("DriverInfoServer", e.toString());
				}
				
				SoapPrimitive response=null;
				try {
					response=(SoapPrimitive)envelope.getResponse();
				} catch (Exception e) {
					Log.e("DriverInfoServer", e.toString());
				}
				
				resObj.RET_CODE=11;
				if(response!=null){
					try {
						JSONObject jsonObject=new JSONObject(response.toString());
						int code=jsonObject.getInt("RET_CODE");
						
						if(code==1){
							resObj.RET_CODE=1;
							JSONObject json=jsonObject.getJSONObject("data");
							
							DriveInfo d=new DriveInfo();
							d.setDetails(json.getString("Introduce"));
							d.setImageView("http://www.service.example/"+json.getString("ico"));
							d.setName(json.getString("Name"));
							// These fields are stored as labels rather than numbers: a SaleNum of
							// 12 becomes 已售：12 and a Price of 99 becomes ￥99.
							d.setSales_volume("已售："+json.getString("SaleNum"));
							d.setVirtual_price("原价 ￥"+json.getString("OldPrice"));
							d.setTrue_value("￥"+json.getString("Price"));
							d.setDriveId(json.getInt("Id"));
							// ImagesTV is split on semicolons, so "a.jpg;b.jpg;" gives two
							// entries, because String.split drops trailing empty strings.
							String[] img = json.getString("ImagesTV").split(";");
							d.setImg(img);
							
							String saleUrl=json.getString("SaleUrl");
							// Trimmed so that whitespace around the service's link does not reach
							// the stored URL.
							d.setSaleUrl(saleUrl.trim());
							
							resObj.model=d;
							
						}else {
							resObj.RET_CODE=0;
						}
					} catch (JSONException e) {
						resObj.RET_CODE=12;
					}
					
				}
				
				handler.obtainMessage(0).sendToTarget();
				handlerMes.sendEmptyMessage(resObj.RET_CODE);
				
			}
		}).start();
	}
	
	public abstract void handleResponse(ResObj resObj);
	
	/**
	 * model stays null unless the server returned RET_CODE 1 and every field parsed.
	 */
	public class ResObj{
		private int RET_CODE;
		private DriveInfo model;
		public int getRET_CODE() {
			return RET_CODE;
		}
		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}
		public DriveInfo getModel() {
			return model;
		}
		public void setModel(DriveInfo model) {
			this.model = model;
		}
		
		
	}
}
