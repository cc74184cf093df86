/*
 * Fetches the detail of one private-doctor service from a SOAP web service on a background thread
 * and delivers it to the main thread. excute sends uid and sevId, then parses the JSON data object
 * field by field into a PrivateDoctorModel. It stores that model on the single shared ResObj and
 * posts to a main-looper Handler, whose handleMessage passes the ResObj to the abstract
 * handleResponse. Subclasses supply handleResponse, and callers construct the object and then call
 * excute.
 */
package com.pribefen.ybytv.fragmentpager.webserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.fragmentpager.mode.OtherServicesModel;
import com.pribefen.ybytv.fragmentpager.mode.PrivateDoctorModel;
import com.pribefen.ybytv.webservice.BaseServer;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class GetPrivateDocDetail extends BaseServer {
	int uid;
	int sevId;
	int style;
	int version;
	Context context;
	OtherServicesModel[] otherServerArray;
	private Handler handler;
	private ResObj resObj;

	public GetPrivateDocDetail(Context context, int uid, int sevId) {
		this.uid = uid;
		this.sevId = sevId;
		this.context = context;
		this.resObj = new ResObj();
		// Bound to the main looper so handleResponse runs on the UI thread; the posted message
		// only triggers it.
		this.handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				handleResponse(resObj);

			}
		};
	}

	public void excute() {
		new Thread(new Runnable() {
			public void run() {
				String url = "http://www.tvhealth.example/webservice/JKServiceSev.asmx?op=getPrivateDocDetail";
				HttpTransportSE ht = new HttpTransportSE(url);
				String methordName = "getPrivateDocDetail";
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject soapObject = new SoapObject(
						"http://tvhealth.example/", methordName);
				soapObject.addProperty("uid", uid);
				soapObject.addProperty("sevId", sevId);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				// RET_CODE starts at 0, becomes 2 if the call throws, takes the server's code if a
				// reply parses, and returns to 0 if parsing throws.
				resObj.setRET_CODE(0);
				try {
					ht.call("http://tvhealth.example/" + methordName, envelope);
				} catch (Exception e) {
					Log.e("getOtherService", e.toString());
					resObj.setRET_CODE(2);
				}
				SoapPrimitive so = null;
				try {
					// A failure here is only logged and leaves so null, which skips parsing and
					// keeps RET_CODE at 0 or 2.
					so = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("getOtherService", e.toString());
				}
				if (so != null) {
					try {
						JSONObject jsonObject = new JSONObject(so.toString());
						int RET_CODE = jsonObject.getInt("RET_CODE");
						resObj.setRET_CODE(RET_CODE);
						// Only a nonzero RET_CODE leads to building the model; with 0 the earlier
						// model on ResObj is kept.
						if (RET_CODE != 0) {
							JSONObject object = jsonObject
									.getJSONObject("data");
							PrivateDoctorModel privateDoctorModel = new PrivateDoctorModel();

							privateDoctorModel.setDoc_depart(object
									.getString("doc_depart"));
							privateDoctorModel.setDoc_feature(object
									.getString("doc_feature"));
							privateDoctorModel.setDoc_goodat(object
									.getString("doc_goodat"));
							privateDoctorModel.setDoc_hosName(object
									.getString("doc_hosName"));
							// The relative icon path gets the site root prepended, so "doc/1.png"
							// becomes an absolute address.
							privateDoctorModel.setDoc_ico("http://www.tvhealth.example/"
									+ object.getString("doc_ico"));
							privateDoctorModel.setDoc_name(object
									.getString("doc_name"));
							privateDoctorModel.setDoc_profession(object
									.getString("doc_profession"));
							privateDoctorModel.setDoc_successCase(object
									.getString("doc_successCase"));
							privateDoctorModel.setDoc_title(object
									.getString("doc_title"));
							privateDoctorModel.setOrgIntroduction(object
									.getString("orgIntroduction"));
							privateDoctorModel.setOrgName(object
									.getString("orgName"));
							// sevId is taken from the reply, not from the request field of the
							// same name.
							privateDoctorModel.setSevId(object.getInt("sevId"));
							// sevPriceNow is stored twice: as raw text here with nothing added,
							// and as a double below.
							privateDoctorModel.setSevPriceNow(object
									.getString("sevPriceNow"));
							privateDoctorModel.setSevIntroduction(object
									.getString("sevIntroduction"));
							privateDoctorModel.setSevProIntroduction(object
									.getString("sevProIntroduction"));
							privateDoctorModel.setWeiXinPayUrl(object
									.getString("weiXinPayUrl"));
							privateDoctorModel.setPriceNow(object
									.getDouble("sevPriceNow"));

							// Stored only after every key above parses. A missing key or type
							// mismatch throws first, so no partial model reaches ResObj.
							resObj.setPrivateDoctorModel(privateDoctorModel);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A parse failure reports 0, the same code as a reply without data.
						resObj.setRET_CODE(0);
					}

				}

				// Posted on every path, so the callback also runs after failures.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Runs on the main thread; read getPrivateDoctorModel only when getRET_CODE is nonzero.
	 */
	public abstract void handleResponse(ResObj resObj);

	public class ResObj {
		PrivateDoctorModel privateDoctorModel;
		private int RET_CODE;

		public PrivateDoctorModel getPrivateDoctorModel() {
			return privateDoctorModel;
		}

		public void setPrivateDoctorModel(
				PrivateDoctorModel privateDoctorModel) {
			this.privateDoctorModel = privateDoctorModel;
		}

		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}

	}

}
