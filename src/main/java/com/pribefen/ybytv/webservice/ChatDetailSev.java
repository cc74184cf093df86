/*
 * Fetches one chat and its messages by chat id. excute calls the "getDitail" SOAP method on a new
 * thread, parses the JSON reply into a chat model and a list of message models, and stores them
 * with the reply code in a shared result. The main-thread handler built in the constructor then
 * passes that result to the subclass's handleResponse. No error code is posted to the base class's
 * toast handler, so failures show no toast.
 */
package com.pribefen.ybytv.webservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.models.ChatM;
import com.pribefen.ybytv.models.ChatMesM;
import com.pribefen.ybytv.utils.TimeHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public abstract class ChatDetailSev extends BaseServer {

	/**
	 * Built in the constructor on the main looper, so handleResponse runs on the UI thread
	 * whichever thread excute was called from.
	 */
	Handler handler;
	private ResObj resObj;
	private long cid;

	public ChatDetailSev(long cid) {
		this.cid = cid;
		resObj = new ResObj();
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				handleResponse(resObj);
			}
		};
	}

	/**
	 * Each call starts a new thread that writes into the same resObj.
	 */
	public void excute() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				String URL = BASE_URL + "Chat2Doc.asmx";
				String METHOD = "getDitail";
				String NAMESPACE = "http://eee.cn/";
				HttpTransportSE ht = new HttpTransportSE(URL + "?op=" + METHOD);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
				SoapObject soapObject = new SoapObject(NAMESPACE, METHOD);
				soapObject.addProperty("cid", cid);
				envelope.bodyOut = soapObject;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				// The three catches only log. After a failed call the envelope holds no response,
				// so the next step leaves sp null.
				try {
					ht.call(NAMESPACE + METHOD, envelope);
				} catch (IOException e) {
					Log.e("GetChatDetailSev", e.toString());
				} catch (XmlPullParserException e) {
					Log.e("GetChatDetailSev", e.toString());
				} catch (Exception e) {
					Log.e("GetChatDetailSev", e.toString());
				}
				SoapPrimitive sp = null;
				try {
					sp = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("GetChatDetailSev", e.toString());
				}
				// 0 is code_fail, and it stays set when no response came back.
				resObj.setRET_CODE(0);
				if (sp != null) {
					try {
						JSONObject data = new JSONObject(sp.toString());
						// The server code is read first but stored only at the end, after the chat
						// and every message have parsed. A reply missing "data" or "chat"
						// therefore reports 0 even when its RET_CODE is 1.
						int code = data.getInt("RET_CODE");

						JSONObject jdata = data.getJSONObject("data");
						JSONObject jchat = jdata.getJSONObject("chat");
						JSONArray jarrData = jdata.getJSONArray("data");

						// This local cid shadows the field and holds the id taken from the reply.
						// The requested id is not compared with it.
						int cid = jchat.getInt("id");
						int did = jchat.getInt("did");
						String dName = jchat.getString("dName");
						int uid = jchat.getInt("uid");
						String uName = jchat.getString("uName");
						int dpmId = jchat.getInt("dpmId");
						int oflag = jchat.getInt("flag");
						int gender = jchat.getInt("gender");
						int age = jchat.getInt("age");
						int otype = jchat.getInt("type");

						String question = jchat.getString("question");
						String picUrl = jchat.getString("picUrl");
						Calendar startTime = TimeHelper.fromDateTimeStr(jchat.getString("startTime"));
						int lastReplayed = jchat.getInt("lastReplayed");
						Calendar lastUpdateTime = TimeHelper.fromDateTimeStr(jchat.getString("lastUpdateTime"));

						ChatM chatM = new ChatM();
						chatM.setId(cid);
						chatM.setDid(did);
						chatM.setdName(dName);
						chatM.setUid(uid);
						chatM.setuName(uName);
						chatM.setAge(age);
						chatM.setDpmId(dpmId);
						chatM.setGender(gender);
						chatM.setFlag(oflag);
						chatM.setTime(startTime);
						chatM.setPicUrl(picUrl);
						chatM.setType(otype);
						chatM.setQuestion(question);
						chatM.setLastReplayed(lastReplayed);
						chatM.setLastUpTime(lastUpdateTime);
						// The chat is stored before the messages are parsed. A bad message entry
						// leaves this new chat beside the previous data list, with code 0.
						resObj.setChatM(chatM);

						List<ChatMesM> list2 = new ArrayList<ChatMesM>();
						// Messages keep the order of the JSON array. An empty array yields an
						// empty list, not null.
						for (int i = 0; i < jarrData.length(); i++) {

							JSONObject jodata = jarrData.getJSONObject(i);

							int m_id = jodata.getInt("id");
							int ocid2 = jodata.getInt("cid");
							int m_uid = jodata.getInt("uid");
							String m_txt = jodata.getString("txt");
							String m_picurl = jodata.getString("picUrl");
							Calendar m_time = TimeHelper.fromDateTimeStr(jodata.getString("mtime"));

							ChatMesM chatMesM = new ChatMesM();
							chatMesM.setId(m_id);
							chatMesM.setCid(ocid2);
							chatMesM.setUid(m_uid);
							chatMesM.setTxt(m_txt);
							chatMesM.setPicUrl(m_picurl);
							chatMesM.setTime(m_time);
							list2.add(chatMesM);

						}
						resObj.setData(list2);
						resObj.setRET_CODE(code);
					} catch (JSONException e) {
						resObj.setRET_CODE(code_fail);
					}
				}
				// Sent for every outcome, so handleResponse also runs when the call or the parsing
				// failed.
				handler.sendEmptyMessage(0);
			}
		}).start();

	}

	/**
	 * Called on the main thread with the shared result after each excute.
	 */
	public abstract void handleResponse(ResObj resObj2);

	public class ResObj {

		private int RET_CODE;

		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}

		/**
		 * chatM and data stay null until a reply parses far enough to set them.
		 */
		private ChatM chatM;
		private List<ChatMesM> data;

		public ChatM getChatM() {
			return chatM;
		}

		public void setChatM(ChatM chatM) {
			this.chatM = chatM;
		}

		public List<ChatMesM> getData() {
			return data;
		}

		public void setData(List<ChatMesM> data) {
			this.data = data;
		}

	}
}
