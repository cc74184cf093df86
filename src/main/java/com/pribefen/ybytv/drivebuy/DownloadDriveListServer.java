/*
 * Fetches one page of products from a SOAP web service on a worker thread and hands the parsed
 * result back on the main thread. excute sends page, pageSize, appId and type, reads a JSON string
 * from the reply, turns each entry of its data array into a DriveInfo and packs them into arrays
 * of eight. The outcome is written into one ResObj held by the instance and posted to a
 * main-looper Handler, which calls the subclass's handleResponse. Because that ResObj is reused, a
 * second excute overwrites the code and, when data arrive, the list from the first.
 */
package com.pribefen.ybytv.drivebuy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.webservice.BaseServer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract  class DownloadDriveListServer  extends BaseServer{
	

	DriveInfo driveInfo;
	/**
	 * Group currently being filled by the parse loop; as a field it survives between iterations
	 * and between calls.
	 */
	DriveInfo[] DriveI;
	int appID;
	int page;
	int pageSize;
	int appId;
	int type;
	
	private ResObj resObj;
	private Handler handler;

	/**
	 * Result handed to handleResponse: RET_CODE is 0 by default and after a parse failure, 2 after
	 * a transport failure, otherwise whatever the server sent; driveList holds the products in
	 * groups of eight.
	 */
	public class ResObj {
		private int RET_CODE;

		private ArrayList<DriveInfo[]> driveList = new ArrayList<DriveInfo[]>();

		public ArrayList<DriveInfo[]> getDriveList() {
			return driveList;
		}

		public void setDriveList(ArrayList<DriveInfo[]> driveList) {
			this.driveList = driveList;
		}

		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}

	}

	
	public DownloadDriveListServer(int page, int pageSize, int appId,int type) {
		this.page=page;
		this.pageSize=pageSize;
		this.appId=appId;
		this.type=type;
		resObj = new ResObj();
		// Bound to the main looper, so handleResponse runs on the UI thread whichever thread
		// constructed this object.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleResponse((ResObj) msg.obj);
			}
		};
	}

	public void excute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String serviceUrl = "http://www.shop-service.example/webservice/BleDeviceSV.asmx?op=getList";
				final String serviceName = "getList";
				HttpTransportSE ht = new HttpTransportSE(serviceUrl);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject soapObject = new SoapObject(
						"http://soap-service.example/", serviceName);
				
				soapObject.addProperty("page", page);
				soapObject.addProperty("pageSize", pageSize);
				soapObject.addProperty("appId", appId);
				soapObject.addProperty("type", type);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				// Reset first so a reused ResObj doesn't keep an earlier code; a failed call then
				// sets 2, which stays if no response can be read.
				resObj.setRET_CODE(0);
				try {
					ht.call("http://soap-service.example/" + serviceName,
							envelope);
				} catch (Exception e) {
					Log.e("FunctionBoxServer", e.toString());
					resObj.setRET_CODE(2);
				}
				SoapPrimitive response = null;
				try {
					response = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("FunctionBoxServer", e.toString());
				}
				if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(
								response.toString());
						int code = jsonObject.getInt("RET_CODE");
						resObj.setRET_CODE(code);
						// Any non-zero code is taken as carrying a data array; a zero code leaves
						// driveList untouched.
						if (code != 0) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("data");
							if (jsonArray.length() > 0) {
								ArrayList<DriveInfo[]> driveList = new ArrayList<DriveInfo[]>();
								for (int i = 0; i < jsonArray.length(); i++) {

									driveInfo = new DriveInfo();
									driveInfo
											.setDetails(jsonArray
													.getJSONObject(i)
													.getString("Introduce"));

									driveInfo.setImageView("http://www.shop-service.example/"
											+ jsonArray.getJSONObject(i)
													.getString("ico"));
									driveInfo.setName(jsonArray
											.getJSONObject(i).getString("Name"));
									driveInfo.setSales_volume("已售："
											+ jsonArray.getJSONObject(i)
													.getString("SaleNum"));
									driveInfo.setVirtual_price("原价 ￥"
											+ jsonArray.getJSONObject(i)
													.getString("OldPrice"));
									driveInfo.setTrue_value("￥"
											+ jsonArray.getJSONObject(i)
													.getString("Price"));
									driveInfo.setDriveId(jsonArray
											.getJSONObject(i).getInt("Id"));
									String[] img=jsonArray.getJSONObject(i)
											.getString("ImagesTV").split(";");
									driveInfo.setImg(img);
									String saleUrl=jsonArray
											.getJSONObject(i).getString("SaleUrl");
									driveInfo.setSaleUrl(saleUrl.trim());
									// 每8个商品分为一组
									if (i % 8 == 0) {
										if (i > 7) {
											driveList.add(DriveI);
										}
										DriveI = new DriveInfo[8];
										DriveI[0] = driveInfo;
									} else {
										DriveI[i % 8] = driveInfo;
									}
									if (i == jsonArray.length() - 1) {
										driveList.add(DriveI);

									}
								}
								resObj.setDriveList(driveList);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Missing keys or bad JSON reset the code to 0, while a driveList set by
						// an earlier call is kept.
						resObj.setRET_CODE(0);
					}
				}
				handler.obtainMessage(0, resObj).sendToTarget();
			}
		}).start();
	}

	public abstract void handleResponse(ResObj resObj);

}
