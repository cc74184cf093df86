/*
 * Starts a consultation chat. On a worker thread it sends the user id, doctor id, question text, a
 * picture string, gender and age to a SOAP startChat operation, then parses the JSON reply into
 * the shared ResObj. A Handler built in the constructor hands that ResObj to the subclass's
 * handleResponse on the main thread. Construct the object first, then call excute; every run ends
 * by posting one message.
 */
package com.pribefen.ybytv.webservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**开始问诊服务
 */
public abstract class  ChatStartSev  extends BaseServer {
	private int uid;
	private int did;
	private String txt;
	private String base64_pic;
	private int gender;
	private int age;
	public ChatStartSev(int uid,int did,String txt,String base64_pic,int gender,int age) {
		super();
		this.uid = uid;
		this.did = did;
		this.txt = txt;
		this.base64_pic = base64_pic;
		this.gender = gender;
		this.age = age;
		resObj=new ResObj();
		// Bound to the main looper so handleResponse runs on the UI thread; the message itself is
		// ignored and the shared resObj is passed instead.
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
				public void run() {
			String nameSpace =  "http://ns1.example/";
			String serverUrl = "http://www.service.example/webservice/Chat2Doc.asmx?op=startChat";
			String nameMethod = "startChat";
			String actionUrl = "http://ns1.example/"+ nameMethod;
			//创建一个HttpTransportSE对象，传递WebService服务器地址
			HttpTransportSE ht = new HttpTransportSE(serverUrl);

			//创建SoapSerializationEnvelope 对象，同时指定soap版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			SoapObject soapObject = new SoapObject(nameSpace, nameMethod);

			//设置需调用WebService接口需要传入的参数
			soapObject.addProperty("uid", uid);
			soapObject.addProperty("did", did);
			soapObject.addProperty("question", txt);
			soapObject.addProperty("pic", base64_pic);
			soapObject.addProperty("gender", gender);
			soapObject.addProperty("age", age);
			envelope.bodyOut = soapObject;

			envelope.dotNet = true;
			//设置是否调用的是.Net开发的WebService
			envelope.setOutputSoapObject(soapObject);

			// Failures are only logged, so execution goes on; response then stays null and
			// RET_CODE stays 0.
			try {
				//调用WebService
				ht.call(actionUrl, envelope);
			} catch (IOException e) {
				Log.e("ChatStartSev",e.toString());
			} catch (XmlPullParserException e) {
				Log.e("ChatStartSev",e.toString());
			}catch (Exception e) {
				Log.e("ChatStartSev",e.toString());
			}
			SoapPrimitive response = null;
			//获取返回的数据
			try {
				// Any fault or non-primitive reply is caught here and leaves response null.
				response=(SoapPrimitive) envelope.getResponse();
			} catch (Exception e) {
				Log.e("ChatStartSev",e.toString());
			}
			
			//获取返回的结果
			resObj.setRET_CODE(0);
			// Example: a reply of {"RET_CODE":1,"chatId":42} yields RET_CODE 1 and chatId 42,
			// while a missing key or non-JSON text resets RET_CODE to 0.
			if(response!=null){
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response.toString());
					int RET_CODE = jsonObject.getInt("RET_CODE");
					int chatId=jsonObject.getInt("chatId");
					resObj.setRET_CODE(RET_CODE);
					resObj.setChatId(chatId);
					
				} catch (JSONException e) {
					resObj.setRET_CODE(0);
					
				}
				
			}
			// Sent on success and failure alike, so handleResponse must check RET_CODE.
			handler.sendEmptyMessage(0);
			
				}}).start();
	}
	public abstract void handleResponse(ResObj resObj);
	Handler handler;
	private ResObj resObj;
	
	public class ResObj{
		private int RET_CODE;
		private long chatId;
		public int getRET_CODE() {
			return RET_CODE;
		}
		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}
		public long getChatId() {
			return chatId;
		}
		/**
		 * Takes an int from getInt and widens it into the long field.
		 */
		public void setChatId(int chatId) {
			this.chatId = chatId;
		}
		
	}
}
