/*
 * Submits a rating of a doctor to a SOAP service and reports the id the server gives the new
 * rating. The rating holds a doctor id, user id, chat number, text and three scores. The
 * constructor stores these in public fields. The worker thread started by excute reads them, fills
 * ResObj and posts to the main-looper handler, which calls handleResponse once per run. Code 0
 * covers both a missing response and unreadable JSON. Otherwise the server's RET_CODE and gradeId
 * are reported.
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

/**
 * 对医生进行评价
 *	</br>
 */
public abstract class GradeDocSev extends BaseServer {
	private ResObj resObj;
	public int did;
	public int uid;
	public long cid;
	/**
	 * The fields are public and read only when the worker runs, so values changed before excute
	 * are the ones sent.
	 */
	public String words;
	public float gt;
	public float g1;
	public float g2;
	Handler handler;

	/**
	 * 对医生进行评价
	 * @param did 类型：int，医生id
	 * @param uid 类型：int，用户id
	 * @param cid 类型：long，聊天编号
	 * @param words 类型：String，评价文字描述
	 * @param gt 类型：float，总体评价
	 * @param g1 类型：float，评分1
	 * @param g2 类型：float，评分2
	 */
	public GradeDocSev(int did, int uid, long cid, String words, float gt, float g1, float g2) {
		this.did = did;
		this.uid = uid;
		this.cid = cid;
		this.words = words;
		this.gt = gt;
		this.g1 = g1;
		this.g2 = g2;
		resObj = new ResObj();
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
				String url = "http://www.health-tv.example/webservice/Chat2Doc.asmx?op=gradeDoc";
				String nameSpace = "http://eee.cn/";
				String methodName = "gradeDoc";
				HttpTransportSE ht = new HttpTransportSE(url);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject soapObject = new SoapObject(nameSpace, methodName);
				soapObject.addProperty("did", did);
				soapObject.addProperty("uid", uid);
				// The chat number is sent as a long, while did and uid are ints.
				soapObject.addProperty("cid", cid);
				soapObject.addProperty("words", words);
				// Scores go out as strings built from the float, so 4.5f is sent as "4.5" and 5f
				// as "5.0".
				soapObject.addProperty("gradeTotal", gt + "");
				soapObject.addProperty("grade1", g1 + "");
				soapObject.addProperty("grade2", g2 + "");

				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);

				// Every exception is only logged, and execution continues to getResponse.
				try {
					ht.call(nameSpace + methodName, envelope);
				} catch (IOException e) {
					Log.e(ChatSendMesSev.class.getSimpleName(), e.toString());
				} catch (XmlPullParserException e) {
					Log.e(ChatSendMesSev.class.getSimpleName(), e.toString());
				} catch (Exception e) {
					Log.e(ChatSendMesSev.class.getSimpleName(), e.toString());
				}

				SoapPrimitive object = null;
				try {
					object = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e(ChatSendMesSev.class.getSimpleName(), e.toString());
				}
				resObj.setRET_CODE(0);// 无网络
				if (object != null) {
					try {
						JSONObject json = new JSONObject(object.toString());
						// Both RET_CODE and gradeId are required. If gradeId is missing, the catch
						// sets 0 even though RET_CODE was already read, because setRET_CODE comes
						// after both reads.
						int ret_code = json.getInt("RET_CODE");

						int gradeId = json.getInt("gradeId");

						resObj.setRET_CODE(ret_code);
						resObj.setGradeId(gradeId);

					} catch (JSONException e) {
						resObj.setRET_CODE(0);
					}
				}
				// Sent once on every path. Only handleResponse is notified here, with no
				// handlerMes message.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	public abstract void handleResponse(ResObj resObj);

	public class ResObj {
		private int RET_CODE;
		private int gradeId;

		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}

		public int getGradeId() {
			return gradeId;
		}

		public void setGradeId(int gradeId) {
			this.gradeId = gradeId;
		}
	}

}
