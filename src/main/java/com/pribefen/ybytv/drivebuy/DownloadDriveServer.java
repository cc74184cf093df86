/*
 * Fetches the image list of one product by id from a SOAP web service on a worker thread and
 * delivers it on the main thread through handleResponse. excute sends appId and id, parses the
 * JSON reply and, on a non-zero RET_CODE, wraps a DriveInfo carrying only the split ImagesTV names
 * in a one-element array. Results go into one ResObj held by the instance and posted through a
 * main-looper Handler.
 */
package com.pribefen.ybytv.drivebuy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.webservice.BaseServer;

import java.util.ArrayList;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract  class DownloadDriveServer  extends BaseServer{
	

	DriveInfo driveInfo;
	DriveInfo[] DriveI;
	int id;
	int appId;
	
	private ResObj resObj;
	private Handler handler;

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

	
	public DownloadDriveServer(int id, int appId) {
		this.appId=appId;
		this.id=id;
		resObj = new ResObj();
		// Main looper, so handleResponse runs on the UI thread.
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
				final String serviceUrl = "http://www.shop-service.example/webservice/BleDeviceSV.asmx?op=get2";
				final String serviceName = "get2";
				HttpTransportSE ht = new HttpTransportSE(serviceUrl);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject soapObject = new SoapObject(
						"http://soap-service.example/", serviceName);
				
				soapObject.addProperty("appId", appId);
				soapObject.addProperty("id", id);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				// Reset before each call; a transport failure sets 2, a parse failure 0, otherwise
				// the server's code is kept.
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
						if (code != 0) {
							JSONObject json = jsonObject
									.getJSONObject("data");
							DriveInfo model=new DriveInfo();
							// For example "a.jpg;b.jpg" gives two names; no other field of this
							// model is set here.
							String[] img=json.getString("ImagesTV").split(";");
							model.setImg(img);
							// Appended, not replaced: the reused ResObj gains one more
							// single-element array per successful call, so a second excute leaves
							// two entries.
							resObj.getDriveList().add(new DriveInfo[] { model });
							
						}
					} catch (Exception e) {
						e.printStackTrace();
						resObj.setRET_CODE(0);
					}
				}
				handler.obtainMessage(0, resObj).sendToTarget();
			}
		}).start();
	}

	public abstract void handleResponse(ResObj resObj);

}
