/*
 * Fetches a device record over SOAP from the same get2 operation as DriverInfoServer, but maps it
 * into a DriverM with numeric prices and counts instead of preformatted strings. excute sends id
 * and Constant.appID, parses the data object, trims the name, description and sale URL, and splits
 * the image list on semicolons. RET_CODE is 1 on success, 0 for other server codes, 11 with no
 * response and 12 on a JSON error. The main-looper handler then calls handleResponse, and
 * handlerMes receives the code.
 */
package com.pribefen.ybytv.webservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.config.Constant;
import com.pribefen.ybytv.models.DriverM;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class DriverInfoSev extends BaseServer{
	private int id;
	/**
	 * Written on the worker thread and read by handleResponse after the handler message; the same
	 * object is reused across excute calls.
	 */
	private ResObj resObj;
	
	Handler handler;
	
	public DriverInfoSev(int id){
		this.id=id;
		resObj=new ResObj();
				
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
					Log.e("DriverInfoSev", e.toString());
				}
				
				SoapPrimitive response=null;
				try {
					response=(SoapPrimitive)envelope.getResponse();
				} catch (Exception e) {
					Log.e("DriverInfoSev", e.toString());
				}
				
				// Stays 11 when the SOAP call or getResponse failed and left response null.
				resObj.RET_CODE=11;
				if(response!=null){
					try {
						JSONObject jsonObject=new JSONObject(response.toString());
						int code=jsonObject.getInt("RET_CODE");
						
						if(code==1){
							resObj.RET_CODE=1;
							JSONObject jsonAll=jsonObject.getJSONObject("data");
							
							String url = jsonAll.getString("SaleUrl");//购买链接
							// This local id shadows the field inside the anonymous Runnable. It
							// holds the server's Id, and that value, not the requested one, goes
							// into the model.
							int id = jsonAll.getInt("Id");//设备ID
							String name = jsonAll.getString("Name");//设备名称
							// getDouble accepts a JSON number or a numeric string, so both 99.5
							// and "99.5" parse. Other text throws JSONException and gives RET_CODE
							// 12.
							double Price = jsonAll.getDouble("Price");//现价
							double OldPrice = jsonAll.getDouble("OldPrice");//原价
							int SaleNum = jsonAll.getInt("SaleNum");//已销售数量
							String imgs = jsonAll.getString("ImagesTV");//轮播图
							String text = jsonAll.getString("Introduce");//详情
							// With "a.jpg;b.jpg" this gives two images; String.split drops
							// trailing empty pieces.
							String[] img = imgs.split(";");

							DriverM driverM = new DriverM();
							driverM.setId(id);//设备ID
							driverM.setName(name.trim());//设备名称
							driverM.setSaleNum(SaleNum);//已经销售数量
							driverM.setPrice(Price);//现在价格
							driverM.setPriceOld(OldPrice);//原价
							driverM.setText(text.trim());//详情
							driverM.setUrl(url.trim());//购买地址
							driverM.setImg(img);//轮播图
							// getDriverM returns this model, which stays null unless this branch
							// completed.
							resObj.setDriverM(driverM);
							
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
	
	public class ResObj{
		private int RET_CODE;
		private DriverM model;
		public int getRET_CODE() {
			return RET_CODE;
		}
		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}
		public DriverM getDriverM() {
			return model;
		}
		public void setDriverM(DriverM model) {
			this.model = model;
		}
		
		
	}
}
