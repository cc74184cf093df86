/*
 * Places an order for a service on behalf of a user. The constructor stores the user id, phone and
 * service id, and excute sends them to the "userAddOrder" SOAP method on a new thread. The reply's
 * RET_CODE, and on success an order model built from its "order" object, are stored in a shared
 * result. That result is then passed to the subclass's handleResponse on the main thread. No code
 * is posted to the base class's toast handler.
 */
package com.pribefen.ybytv.webservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.models.ApplyDataM;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class ApplyServer extends BaseServer {

	int uid;
	String uTel;
	long serviceId;
	private ResObj resObj;

	public ApplyServer(int uid, String uTel, long serviceId) {
		this.uid = uid;
		this.uTel = uTel;
		this.serviceId = serviceId;
		this.resObj = new ResObj();
	}

	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handleResponse(resObj);
		}

	};

	/**
	 * Each call starts a new thread that writes into the same resObj, so overlapping calls share
	 * one result object.
	 */
	public void excute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String URL = BASE_URL + "JKServiceSev.asmx";
				String NAMESPACE = "http://jiankang.com/";
				String METHOD = "userAddOrder";
				HttpTransportSE ht = new HttpTransportSE(URL + "?op=" + METHOD);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
				SoapObject soapObject = new SoapObject(NAMESPACE, METHOD);
				soapObject.addProperty("uid", uid);
				soapObject.addProperty("uTel", uTel);
				soapObject.addProperty("serviceId", serviceId);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				try {
					ht.call(NAMESPACE + METHOD, envelope);
				} catch (Exception e) {
					e.printStackTrace();
				}
				SoapPrimitive sp = null;
				try {
					sp = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("FunctionBoxServer", e.toString());
				}
				// Defaults to 0 (fail), so a failed call or a null response reports 0.
				resObj.setRET_CODE(code_fail);
				if (sp != null) {
					try {
						JSONObject data = new JSONObject(sp.toString());
						int code = data.getInt("RET_CODE");
						// The server's code is stored as it is, so any value other than 1 reaches
						// the caller unchanged. The order is parsed only when the code is 1.
						resObj.setRET_CODE(code);
						if (code == code_success) {
							JSONObject jsonData = data.getJSONObject("order");
							ApplyDataM adm = new ApplyDataM();
							adm.setAddTime(jsonData.getString("addTime"));
							adm.setAddUID(jsonData.getString("addUID"));
							// price is read as a double and narrowed to float, while pricePay is
							// kept as a string.
							adm.setPrice((float) jsonData.getDouble("price"));
							adm.setId(jsonData.getString("id"));
							adm.setInfo(jsonData.getString("info"));
							adm.setPricePay(jsonData.getString("pricePay"));
							adm.setSevId(jsonData.getString("sevId"));
							adm.setState(jsonData.getString("state"));
							adm.setUid(jsonData.getString("uid"));
							adm.setUserDelete(jsonData.getString("userDelete"));
							adm.setuTel(jsonData.getString("uTel"));
							adm.setWaitTime(jsonData.getString("waitTime"));
							adm.setPayType(jsonData.getInt("payType"));
							// Only payType 1 carries a "weixinPay" object, whose code_url is kept.
							// Other pay types leave that URL unset.
							if (adm.getPayType() == 1) {
								JSONObject weixinPay = jsonData.getJSONObject("weixinPay");
								String code_url = weixinPay.getString("code_url");
								adm.setWeixin_code_url(code_url);
							}
							JSONObject jsonSev = jsonData.getJSONObject("service");
							adm.setSevName(jsonSev.getString("sevName"));
							// setAdm runs last. If parsing fails, this call sets no order, and the
							// object keeps any order an earlier call left.
							resObj.setAdm(adm);

						}
					} catch (Exception e) {
						e.printStackTrace();
						resObj.setRET_CODE(code_fail);
					}
				}
				// handleResponse is reached on the main thread for every outcome, including a
				// failed connection.
				handler.sendEmptyMessage(0);

			}
		}).start();
	}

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
		 * Stays null until a reply with code 1 parses completely.
		 */
		ApplyDataM adm;

		public ApplyDataM getAdm() {
			return adm;
		}

		public void setAdm(ApplyDataM adm) {
			this.adm = adm;
		}

	}

}
