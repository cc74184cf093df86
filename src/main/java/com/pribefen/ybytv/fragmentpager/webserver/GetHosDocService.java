/*
 * Loads a hospital page from a SOAP web service on a background thread: the hospital itself, its
 * doctors, related hospitals and offered services. excute sends departId, categoryId and hosId,
 * then parses the JSON reply into one HospitalModel holding three lists. It stores that model in
 * the shared ResObj and posts to a main-looper Handler, which calls the abstract handleResponse
 * with the same ResObj. On a transport failure the ResObj also carries a fixed message text in its
 * string field. Construct the instance, call excute, then read the result in handleResponse.
 */
package com.pribefen.ybytv.fragmentpager.webserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.fragmentpager.mode.DoctorMode;
import com.pribefen.ybytv.fragmentpager.mode.HospitalModel;
import com.pribefen.ybytv.fragmentpager.mode.ServiceModel;
import com.pribefen.ybytv.webservice.BaseServer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class GetHosDocService extends BaseServer {
	int hosId;
	int categoryId;
	int appId;
	int departId;
	Context context;
	private Handler handler;
	private ResObj resObj;

	public GetHosDocService(Context context, int hosId, int categoryId,
			int departId) {
		this.hosId = hosId;
		this.categoryId = categoryId;
		this.departId = departId;
		this.context = context;
		this.resObj = new ResObj();
		// Bound to the main looper so handleResponse runs on the UI thread; the message content is
		// ignored and the shared ResObj is passed instead.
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
				String url = "http://www.tvhealth.example/webservice/JKServiceSev.asmx?op=getHosDocSev";
				HttpTransportSE ht = new HttpTransportSE(url);
				String methordName = "getHosDocSev";
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject soapObject = new SoapObject(
						"http://tvhealth.example/", methordName);
				soapObject.addProperty("departId", departId);
				soapObject.addProperty("categoryId", categoryId);
				soapObject.addProperty("hosId", hosId);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				// RET_CODE starts at 0. It becomes 2 if the call throws, is then replaced by the
				// server's code if a reply parses, and is reset to 0 if parsing throws.
				resObj.setRET_CODE(0);
				try {
					ht.call("http://tvhealth.example/" + methordName, envelope);
				} catch (Exception e) {
					Log.e("GetHosDocService", e.toString());
					resObj.setRET_CODE(2);
					// This message text is only set in this transport-failure branch and nothing
					// here clears it, so it stays on the shared ResObj for later excute calls.
					resObj.setString("服务器无法处理请求！");
				}
				SoapPrimitive so = null;
				try {
					// A failure here is only logged and leaves so null, which skips parsing and
					// keeps RET_CODE at 0 or 2.
					so = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("GetHosDocService", e.toString());
				}
				if (so != null) {
					try {
						JSONObject jsonObject = new JSONObject(so.toString());
						int RET_CODE = jsonObject.getInt("RET_CODE");
						resObj.setRET_CODE(RET_CODE);
						// Only a nonzero RET_CODE leads to building the hospital model; with 0 the
						// hospital field keeps its earlier value.
						if (RET_CODE != 0) {
							HospitalModel hospital = new HospitalModel();
							ArrayList<ServiceModel> serverList = new ArrayList<ServiceModel>();
							ArrayList<HospitalModel> hosList = new ArrayList<HospitalModel>();
							ArrayList<DoctorMode> doctorList = new ArrayList<DoctorMode>();

							// From here jsonObject refers to the nested data object, so all later
							// keys are read from it and not from the outer reply.
							jsonObject = jsonObject.getJSONObject("data");
							String[] hosTopPic = jsonObject.getString(
									"hosTopPic").split(";");
							for (int j = 0; j < hosTopPic.length; j++) {
								// Each semicolon-separated picture path gets the site root
								// prepended, so "a.jpg;b.jpg" gives two absolute addresses.
								hosTopPic[j] = "http://www.tvhealth.example/"+hosTopPic[j];
							}
							hospital.setHosTopPic(hosTopPic);
							hospital.setTopTxt(jsonObject.getString("topTxt"));
							
							// Full-width semicolons become an ASCII semicolon plus a space, and
							// seven spaces are put in front, so "A；B" becomes "       A; B".
							String hosInstroduce = "       "+jsonObject.getString("hosInstroduce").replaceAll("；", "; ");
							hospital.setHosInstroduce(hosInstroduce);
							// Semicolons in the tips become line breaks, so "a;b" shows on two
							// lines.
							hospital.setHosTips( jsonObject.getString("hosTips").replaceAll(";", "\n"));
							hospital.setHosName( jsonObject.getString("hosName") );

							JSONArray jsonArray = jsonObject
									.getJSONArray("doctorList");
							// Builds one DoctorMode per array entry in server order. The icon path
							// gets the site root, and semicolons in docSuccessCase become line
							// breaks.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								DoctorMode doctorMode = new DoctorMode();
								doctorMode.setName(object.getString("docName"));
								doctorMode
										.setImageHead("http://www.tvhealth.example/"+object
												.getString("docIco"));
								doctorMode.setDocGoodat(object
										.getString("docGoodat"));
								doctorMode.setHospital(object
										.getString("hosName"));
								doctorMode.setTitleName(object.getString("titleName"));
								doctorMode
										.setDepartName(object.getString("departName"));
								doctorMode.setTitleName(object.getString("titleName"));
								doctorMode.setDocFeature( object.getString("docFeature") );
								doctorMode.setDocSuccessCase( object.getString("docSuccessCase").replaceAll(";", "\n") );
								doctorMode.setDocProfession( object.getString("docProfession")  );
								
								
								doctorList.add(doctorMode);
							}
							hospital.setDoctorList(doctorList);

							// The jsonArray variable is reused for each list in turn. Only the id
							// and name of each related hospital are kept.
							jsonArray = jsonObject.getJSONArray("hosList");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								HospitalModel hospitalMode = new HospitalModel();
								hospitalMode.setId(object.getInt("id"));
								hospitalMode.setHosName(object
										.getString("hosName"));
								hosList.add(hospitalMode);
							}
							hospital.setHosList(hosList);

							jsonArray = jsonObject.getJSONArray("serviceList");
							for (int j = 0; j < jsonArray.length(); j++) {
								JSONObject object = jsonArray.getJSONObject(j);
								ServiceModel serviceModel = new ServiceModel();
								serviceModel.setSevIco("http://www.tvhealth.example/"+object
										.getString("sevIco"));
								serviceModel.setSevName(object
										.getString("sevName"));
								// The int cast drops the fraction before formatting, so 128.9
								// shows as 128 between the fixed prefix and suffix.
								serviceModel
										.setSevPriceNow("￥"
												+ (int) object
														.getDouble("sevPriceNow")
												+ "元");
								serviceModel.setSevTips1(object.getString(
										"sevTips1").replaceAll(";", "\n"));
								serviceModel.setFuwu_id(object.getInt("id"));
								serverList.add(serviceModel);
							}
							hospital.setServerList(serverList);
							// The hospital is stored only after all three arrays parse. A missing
							// key earlier throws, which skips this line and resets RET_CODE to 0.
							resObj.setHospital(hospital);
						}
					} catch (Exception e) {
						e.printStackTrace();
						resObj.setRET_CODE(0);
					}
				}
				// Posted on every path, so the callback runs after failures as well.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Runs on the main thread. Read getHospital only when getRET_CODE is nonzero, and getString
	 * after a transport failure.
	 */
	public abstract void handleResponse(ResObj resObj);

	public class ResObj {
		private int RET_CODE;
		HospitalModel hospital;

		/**
		 * Holds a message text that only the transport-failure branch in excute sets.
		 */
		String string;

		public String getString() {
			return string;
		}

		public void setString(String string) {
			this.string = string;
		}

		public HospitalModel getHospital() {
			return hospital;
		}

		public void setHospital(HospitalModel hospital) {
			this.hospital = hospital;
		}

		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}

	}

}
