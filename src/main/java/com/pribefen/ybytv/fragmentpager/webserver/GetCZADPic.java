/*
 * Asks the getCZADPic SOAP operation, which takes no parameters, for a picture URL and delivers it
 * on the main thread. excute performs the call on a new background thread and writes the outcome
 * into the one ResObj created in the constructor. It then posts an empty message to a main-looper
 * Handler that passes that ResObj to the subclass's handleResponse. RET_CODE starts at 0, is set
 * to 2 if the transport call throws, and is replaced by the server's value, or 0 on a parse
 * failure, once a response primitive is read.
 */
package com.pribefen.ybytv.fragmentpager.webserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.webservice.BaseServer;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class GetCZADPic extends BaseServer {

	private Handler handler;
	private ResObj resObj;
	int version;
	int style;
	Context context;

	public GetCZADPic(Context context) {
		resObj = new ResObj();
		// Created on the main looper, so handleResponse always runs on the UI thread.
		handler = new Handler(Looper.getMainLooper()) {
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
				// 调用webservice的函数
				// 用http方式访问webservice
				String url = "http://www.tvhealth.example/webservice/OtherSev.asmx?op=getCZADPic";
				HttpTransportSE ht = new HttpTransportSE(url);
				// 设置SoapObject 添加WSDL文档中定义的命名空间，要访问的方法。
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);

				SoapObject soapObject = new SoapObject("http://service.example/",
						"getCZADPic");
				envelope.dotNet = true;

				envelope.setOutputSoapObject(soapObject);

				resObj.setRET_CODE(0);

				// 调用webservice的网络服务，易出现异常，要捕捉
				try {
					ht.call("http://service.example/getCZADPic", envelope);
				} catch (Exception e) {
					Log.e("GetCZADPic", e.toString());
					resObj.setRET_CODE(2);
				}
				SoapPrimitive sp = null;
				try {
					// If reading the response throws, sp stays null, JSON parsing is skipped, and
					// RET_CODE keeps the 0 or 2 set above.
					sp = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("GetCZADPic", e.toString());
				}
				if (null != sp) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(sp.toString());

						int RET_CODE = jsonObject.getInt("RET_CODE");
						resObj.setRET_CODE(RET_CODE);
						// picUrl is filled only for a nonzero code; otherwise it keeps its earlier
						// value.
						if (RET_CODE != 0) {
							resObj.setPicUrl(jsonObject.getString("picUrl"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						resObj.setRET_CODE(0);
					}
				}
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	public abstract void handleResponse(ResObj resObj);

	public class ResObj {
		private int RET_CODE;
		String picUrl;

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}

	}
}
