/*
 * Fetches a user's chats through a SOAP call on a background thread and turns the JSON string in
 * the reply into ChatM objects, each with its ChatMesM messages. The worker fills resObj and then
 * messages the main-looper handler, which passes resObj to the subclass's handleResponse. The
 * worker also sends the result code to handlerMes.
 */
package com.pribefen.ybytv.webservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.models.ChatM;
import com.pribefen.ybytv.models.ChatMesM;
import com.pribefen.ybytv.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

// The user's chats older (getHis) or newer (getNew) than lastId: {"RET_CODE":1,"data":[{"chat":{..},"data":[{..}]}]},
// chat and message keys as in ChatDetailSev (getDitail).
public abstract class ChatGetHisSev extends BaseServer {

	/**
	 * Written by the worker thread and read on the main thread after the message; each call on the
	 * same instance appends to the same list.
	 */
	private ResObj resObj = new ResObj();
	private int uid;
	private long lastId;

	/**
	 * The main looper makes handleResponse run on the UI thread, whichever thread started the
	 * request.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handleResponse(resObj);
		}
	};

	public ChatGetHisSev(int uid, long lastId) {
		this.uid = uid;
		this.lastId = lastId;
	}

	public void GetHis() {
		get("getHis");
	}

	public void GetNew() {
		get("getNew");
	}

	/**
	 * METHOD is both the SOAP operation name and, appended to the namespace, the SOAPAction.
	 */
	void get(final String METHOD) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String NAMESPACE = "http://eee.cn/";
				HttpTransportSE ht = new HttpTransportSE("http://www.tvservice.example/webservice/Chat2Doc.asmx?op=" + METHOD);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				SoapObject soapObject = new SoapObject(NAMESPACE, METHOD);
				soapObject.addProperty("uid", uid);
				soapObject.addProperty("lastId", lastId);
				// ksoap2's flag for .NET (asmx) services.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				// A failed call is only logged; getResponse then yields no primitive and the code
				// stays a connect error.
				try {
					ht.call(NAMESPACE + METHOD, envelope);
				} catch (Exception e) {
					Log.e("ChatGetHisSev", e.toString());
				}
				SoapPrimitive sp = null;
				try {
					sp = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("ChatGetHisSev", e.toString());
				}
				// Default result, replaced only when a reply string arrives.
				resObj.setRET_CODE(code_error_connect);
				if (sp != null) {
					try {
						JSONObject json = new JSONObject(sp.toString());
						int code = json.getInt("RET_CODE");
						// Chats are read only on success; any other RET_CODE becomes code_fail
						// with nothing added.
						if (code == code_success) {
							JSONArray arr = json.getJSONArray("data");
							for (int i = 0; i < arr.length(); i++) {
								ChatM chatM = toChatM(arr.getJSONObject(i).getJSONObject("chat"));
								JSONArray mes = arr.getJSONObject(i).getJSONArray("data");
								for (int j = 0; j < mes.length(); j++)
									chatM.chatMess.add(toChatMesM(mes.getJSONObject(j)));
								resObj.data.add(chatM);
							}
						}
						resObj.setRET_CODE(code == code_success ? code_success : code_fail);
					} catch (JSONException e) {
						// A missing key or bad JSON gives code_error; chats parsed before the
						// failure stay in the list.
						resObj.setRET_CODE(code_error);
					}
				}
				// handleResponse is queued before the code is sent to handlerMes.
				handler.sendEmptyMessage(0);
				handlerMes.sendEmptyMessage(resObj.getRET_CODE());
			}
		}).start();
	}

	/**
	 * Every key is required: getX throws on a missing one, which fails the whole reply, and
	 * unparsable time text becomes null.
	 */
	static ChatM toChatM(JSONObject o) throws JSONException {
		ChatM chatM = new ChatM();
		chatM.setId(o.getLong("id"));
		chatM.setDid(o.getInt("did"));
		chatM.setdName(o.getString("dName"));
		chatM.setUid(o.getInt("uid"));
		chatM.setuName(o.getString("uName"));
		chatM.setDpmId(o.getInt("dpmId"));
		chatM.setFlag(o.getInt("flag"));
		chatM.setGender(o.getInt("gender"));
		chatM.setAge(o.getInt("age"));
		chatM.setType(o.getInt("type"));
		chatM.setQuestion(o.getString("question"));
		chatM.setPicUrl(o.getString("picUrl"));
		chatM.setTime(TimeHelper.fromDateTimeStr(o.getString("startTime")));
		chatM.setLastReplayed(o.getInt("lastReplayed"));
		chatM.setLastUpTime(TimeHelper.fromDateTimeStr(o.getString("lastUpdateTime")));
		return chatM;
	}

	static ChatMesM toChatMesM(JSONObject o) throws JSONException {
		ChatMesM mes = new ChatMesM();
		mes.setId(o.getLong("id"));
		mes.setCid(o.getLong("cid"));
		mes.setUid(o.getInt("uid"));
		mes.setTxt(o.getString("txt"));
		mes.setPicUrl(o.getString("picUrl"));
		mes.setTime(TimeHelper.fromDateTimeStr(o.getString("mtime")));
		return mes;
	}

	public abstract void handleResponse(ResObj resObj);

	public class ResObj {

		private int RET_CODE;
		private List<ChatM> data = new ArrayList<ChatM>();

		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}

		public List<ChatM> getData() {
			return data;
		}
	}
}
