/*
 * Submits a question with a picture string and the asker's gender and age to a SOAP service on a
 * background thread, then hands the resulting code and chat id to the subclass's handleResponse on
 * the main thread. The constructor stores the inputs and creates the shared ResObj and a
 * main-looper Handler; excute makes the call, fills ResObj from the JSON reply and posts an empty
 * message that triggers handleResponse.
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

public abstract class QuestionStartSev extends BaseServer {
	private ResObj resObj;
	Handler handler;
	private int uid, dpmId;
	private String question, pic;
	private int gender, age;

	public QuestionStartSev(int uid, int dpmId, String question,
			String base64_pic, int gender, int age) {
		super();
		this.uid = uid;
		this.dpmId = dpmId;
		this.question = question;
		this.pic = base64_pic;
		this.gender = gender;
		this.age = age;
		resObj = new ResObj();
		handler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				handleResponse(resObj);
			}

		};
	}

	public class ResObj {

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
		 * Takes an int although the field is long, so a chat id is limited to the int range;
		 * excute reads it with getInt.
		 */
		public void setChatId(int chatId) {
			this.chatId = chatId;
		}
	}

	public void excute() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String SOAP_ADDRESS = "http://api.example/webservice/Chat2Doc.asmx?op=startQuestion";
				HttpTransportSE ht = new HttpTransportSE(SOAP_ADDRESS);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject soapObject = new SoapObject("http://ns2.example/",
						"startQuestion");
				soapObject.addProperty("uid", uid);
				soapObject.addProperty("dpmId", dpmId);
				soapObject.addProperty("question", question);
				soapObject.addProperty("pic", pic);
				soapObject.addProperty("gender", gender);
				soapObject.addProperty("age", age);

				envelope.bodyOut = soapObject;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				// All three catch branches only log, so any failure falls through to a null or
				// unusable response and code 0.
				try {
					ht.call("http://ns2.example/startQuestion", envelope);
				} catch (IOException e) {
					Log.e("ChatStartSev", e.toString());
				} catch (XmlPullParserException e) {
					Log.e("ChatStartSev", e.toString());
				} catch (Exception e) {
					Log.e("ChatStartSev", e.toString());
				}
				SoapPrimitive response = null;
				try {
					response = (SoapPrimitive) envelope.getResponse();

				} catch (Exception e) {
					Log.e("ChatStartSev", e.toString());
				}
				// 0 covers both no response and a parse failure; any other code is copied straight
				// from the server.
				resObj.setRET_CODE(0);
				if (response != null) {
					try {

						JSONObject jsonObject = new JSONObject(
								response.toString());
						int RET_CODE = jsonObject.getInt("RET_CODE");
						// chatId is required even when RET_CODE signals failure; if it is absent
						// the JSONException resets the code to 0.
						int chatId = jsonObject.getInt("chatId");

						resObj.setRET_CODE(RET_CODE);
						resObj.setChatId(chatId);
					} catch (JSONException e) {
						resObj.setRET_CODE(0);
					}
				}
				// Sent after resObj is filled, so handleResponse on the main thread reads the
				// final code and chat id.
				handler.sendEmptyMessage(0);

			}
		}).start();
	}

	public abstract void handleResponse(ResObj resObj);
}
