/*
 * Asks a SOAP service for one page of appointment-history records on a worker thread, saves each
 * record through YuYueHisSv.add, and reports only a RET_CODE to the abstract handleResponse on the
 * main thread. The constructor fixes the query values and creates the shared ResObj and a
 * main-looper Handler. excute sends the request, parses the JSON reply, and always finishes by
 * posting an empty message that triggers handleResponse.
 */
package com.pribefen.ybytv.doctor.server;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.db.YuYueHisSv;
import com.pribefen.ybytv.models.YuYueHis;
import com.pribefen.ybytv.webservice.BaseServer;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public abstract class getHppointmentHistoryServer extends BaseServer {
	public static final int state_all = 0;
	public static final int state_add = 1;
	public static final int state_userCancel = 2;
	public static final int state_doing = 3;
	public static final int state_fail = 4;
	public static final int state_complate = 5;
	/**
	 * These six ints are sent unchanged as the SOAP properties of the getList request.
	 */
	int uid,did,type,state,page,pageSize;
	public getHppointmentHistoryServer(int uid,int did,int type,int state,int page,int pageSize){
		this.uid=uid;
		this.did=did;
		this.type=type;
		this.state=state;
		this.page=page;
		this.pageSize=pageSize;
		resObj = new ResObj();
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				handleResponse(resObj);
			}
		};
	}

	private Handler handler;

	/**
	 * Holds only the return code; the parsed records are not carried here and reach storage only
	 * through YuYueHisSv.add.
	 */
	public class ResObj {
				private int RET_CODE;

		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}


	}

	private ResObj resObj;

	public abstract void handleResponse(ResObj result);

	/**
	 * Returns at once; the request, parsing and saving all happen on a new thread for each call.
	 */
	public void excute() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpTransportSE ht = new HttpTransportSE(
						"http://www.service.example/webservice/ZixunDocSev.asmx?op=getList");
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject soapObject = new SoapObject("http://jiankang.com/",
						"getList");
				soapObject.addProperty("uid", uid);
				soapObject.addProperty("did", did);
				soapObject.addProperty("type", type);
				soapObject.addProperty("state", state);
				soapObject.addProperty("page", page);
				soapObject.addProperty("pageSize", pageSize);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				// Failures are only logged, and execution continues to the response read, which
				// then leaves response null.
				try {
					ht.call("http://jiankang.com/getList", envelope);
				} catch (IOException e) {
					Log.e("SendMesSev", e.toString());
				} catch (XmlPullParserException e) {
					Log.e("SendMesSev", e.toString());
				} catch (Exception e) {
					Log.e("SendMesSev", e.toString());
				}
				SoapPrimitive response = null;
				try {
					response = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("SendMesSev", e.toString());
				}
				// Reset first, so a null response reports 0.
				resObj.setRET_CODE(0);
				if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(
								response.toString());
						int code = jsonObject.getInt("RET_CODE");
						// Set before the records are read, but any later exception resets it to 0.
						// If the third of five records fails, the first two are already saved
						// while RET_CODE reads 0.
						resObj.setRET_CODE(code);
						// A missing data array throws and sends control to the catch, which gives
						// RET_CODE 0.
						JSONArray jsonArray=jsonObject.getJSONArray("data");
						for(int i=0;i<jsonArray.length();i++){
							YuYueHis yyh=new YuYueHis();
							JSONObject json=jsonArray.getJSONObject(i);
							yyh.setdAvatar(json.getString("DAvatar"));
							yyh.setdName(json.getString("DName"));
							yyh.setDid(json.getInt("Did"));
							yyh.setYuyue_id(json.getLong("Id"));
							yyh.setLastUpdateTime(json.getString("LastUpdateTime"));
							yyh.setOrderDate(json.getString("OrderDate"));
							yyh.setState(json.getInt("State"));
							yyh.setType(json.getInt("Type"));
							yyh.setuAvatar(json.getString("UAvatar"));
							yyh.setuName(json.getString("UName"));
							yyh.setuPostTime(json.getString("UPostTime"));
							yyh.setuTel(json.getString("UTel"));
							yyh.setuWords(json.getString("UWords"));
							yyh.setUid(json.getInt("Uid"));
							yyh.setDDepart(json.getString("DDepart"));
							yyh.setDHospital(json.getString("DHospital"));
							yyh.setDDocType(json.getString("DDocType"));
							yyh.setDoTel(json.getString("DTel"));
							// ShouqList is optional and is stored as its JSON text; if it is
							// absent, only the stack trace is printed and the record is still
							// saved.
							try{
								yyh.setShouqList(json.getJSONArray("ShouqList").toString());
							}catch(Exception e){
								e.printStackTrace();
							}
							// Each record is saved as soon as it is parsed, not after the whole
							// page.
							YuYueHisSv.add(yyh);
						}
					} catch (Exception e) {
						e.printStackTrace();
						resObj.setRET_CODE(0);
					}
				}
				// Posted on every path, so handleResponse runs once per excute even after a
				// failure.
				handler.sendEmptyMessage(0);

			}
		}).start();
	}

}
