/*
 * Fetches one page of private doctors from a SOAP service on a background thread and hands the
 * parsed result to the main thread. excute sends the page, page size, department and city given to
 * the constructor, parses the JSON string reply into the shared ResObj, then posts a message whose
 * handler passes that same ResObj to the subclass's handleResponse. When cityId is -1 the reply
 * also fills the city and department lists and their defaults. Doctors are packed into arrays of
 * four for row display.
 */
package com.pribefen.ybytv.fragmentpager.webserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.fragmentpager.mode.CityModel;
import com.pribefen.ybytv.fragmentpager.mode.DepartmentMode;
import com.pribefen.ybytv.fragmentpager.mode.PrivateDoctorModel;
import com.pribefen.ybytv.webservice.BaseServer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class GetPrivateDoctorService extends BaseServer {

	Context context;
	private ResObj resObj;
	private Handler handler;
	int page;
	int pageSize;
	int departId;
	int cityId;
	int style;
	int version;
	/**
	 * Holds the group of four doctors being filled; as a field it carries over between loop
	 * iterations and between runs.
	 */
	PrivateDoctorModel[] privateDoctorArray;

	/**
	 * @param context
	 * @param page
	 *            第几页 int
	 * @param pageSize
	 *            页面条数 int
	 * @param departId
	 *            部门id int
	 * @param cityId
	 *            城市id int
	 */
	public GetPrivateDoctorService(Context context, int page, int pageSize,
			int departId, int cityId) {
		this.page = page;
		this.pageSize = pageSize;
		this.departId = departId;
		this.cityId = cityId;
		this.context = context;
		// One ResObj per instance, written on the worker thread and read in handleResponse;
		// repeated excute calls reuse it, so fields a later run does not set keep their earlier
		// values.
		resObj = new ResObj();
		// Bound to the main looper so handleResponse runs on the UI thread; the message content is
		// ignored.
		handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				handleResponse(resObj);
			}
		};

	}

	/**
	 * 启动执行
	 */
	public void excute() {
		// Each call starts its own thread, and all of them write the same resObj.
		new Thread(new Runnable() {

			@Override
			public void run() {

				HttpTransportSE ht = new HttpTransportSE("http://www.healthtv.example/webservice/JKServiceSev.asmx?op=getPrivateDocList");
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject soapObject = new SoapObject("http://healthsoap.example/", "getPrivateDocList");
				soapObject.addProperty("page", page);
				soapObject.addProperty("pageSize", pageSize);
				soapObject.addProperty("departId", departId);
				soapObject.addProperty("cityId", cityId);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				// Starts at 0; a failed call sets 2, and a parsed reply replaces it with the
				// server's RET_CODE.
				resObj.setRET_CODE(0);
				try {
					ht.call("http://healthsoap.example/getPrivateDocList", envelope);
				} catch (Exception e) {
					Log.e("GetPrivateDoctorService", e.toString());
					//报错
					resObj.setRET_CODE(2);
				}
				// If no primitive response is available, parsing is skipped and the handler still
				// fires with RET_CODE 2 or 0.
				SoapPrimitive response = null;
				try {
					response = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("GetPrivateDoctorService", e.toString());
				}

				if (response != null) {
					// 达到成功返回，将数据解析下来。
					try {
						JSONObject jsonObject = new JSONObject(response
								.toString());
						int code = jsonObject.getInt("RET_CODE");
						resObj.setRET_CODE(code);
						// Only a nonzero RET_CODE leads to parsing the data object.
						if (code != 0) {

							JSONObject jsonobject = jsonObject
									.getJSONObject("data");
							ArrayList<CityModel> cityList=new ArrayList<CityModel>();
							ArrayList<DepartmentMode> departsList=new ArrayList<DepartmentMode>();
							ArrayList<PrivateDoctorModel[]> privateDoctorModelList=new ArrayList<PrivateDoctorModel[]>();

							//只有在城市id为-1的情况下   才会返回title栏  默认城市，默认城市下表，城市，科目
							if (cityId==-1) {

								int defaultCityId=jsonobject.getInt("defaultCityId");
								resObj.setDefaultCityId(defaultCityId);
								JSONArray jsonArray=jsonobject.getJSONArray("citys");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject json = jsonArray.getJSONObject(i);
									CityModel cm=new CityModel();
									cm.setCityId(json.getInt("cityId"));
									//记录默认城市的下标
									if (defaultCityId==json.getInt("cityId")) {
										resObj.setDefaultCityIndex(i);
									}
									cm.setCityName(json.getString("cityName"));
									cityList.add(cm);
								}
								resObj.setCityList(cityList);
								resObj.setDefaultDepartId(jsonobject.getInt("defaultDepartId"));
								jsonArray=jsonobject.getJSONArray("departs");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject json = jsonArray.getJSONObject(i);
									DepartmentMode dm=new DepartmentMode();
									dm.setDepartName(json.getString("departName"));
									dm.setDepartNameId(json.getInt("id"));
									departsList.add(dm);
								}
								resObj.setDepartsList(departsList);
							}

							// Trace for 6 doctors: at i=4 the full array [d0..d3] is stored and a
							// new one started, and at i=5, the last, [d4, d5, null, null] is
							// stored. An empty docList yields an empty list.
							JSONArray jsonArray=jsonobject.getJSONArray("docList");
							//每4个医生组成一个array
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject json = jsonArray.getJSONObject(i);
								PrivateDoctorModel privateDoctor=new PrivateDoctorModel();
								privateDoctor.setDoc_depart(json.getString("doc_depart"));
								privateDoctor.setDoc_feature(json.getString("doc_feature"));
								privateDoctor.setDoc_goodat(json.getString("doc_goodat"));
								privateDoctor.setDoc_hosName(json.getString("doc_hosName"));
								privateDoctor.setDoc_ico("http://www.healthtv.example/"+json.getString("doc_ico"));
								privateDoctor.setDoc_name(json.getString("doc_name"));
								privateDoctor.setDoc_profession(json.getString("doc_profession"));
								privateDoctor.setDoc_successCase(json.getString("doc_successCase"));
								privateDoctor.setDoc_title(json.getString("doc_title"));
								privateDoctor.setOrgIntroduction(json.getString("orgIntroduction"));
								privateDoctor.setOrgName(json.getString("orgName"));
								privateDoctor.setSevId(json.getInt("sevId"));
								privateDoctor.setSevPriceNow(json.getString("sevPriceNow"));
								privateDoctor.setSevIntroduction(json.getString("sevIntroduction"));
								privateDoctor.setSevProIntroduction(json.getString("sevProIntroduction"));
								if (i%4==0) {
									//每4项调用一次
									if (i>2) {
										privateDoctorModelList.add(privateDoctorArray);
									}
									//重置一次
									privateDoctorArray=new PrivateDoctorModel[4];
									//添加第一个实例
									privateDoctorArray[0]=privateDoctor;
								}else {
									//给数组的实例赋值
									privateDoctorArray[i%4]=privateDoctor;
								}
								// With exactly 4 doctors, i=3 stores the single full array here.
								if (i==jsonArray.length()-1) {
									//在最后一次调用
									privateDoctorModelList.add(privateDoctorArray);
								}

							}
							resObj.setPrivateDoctorList(privateDoctorModelList);
						}
					} catch (Exception e) {
						e.printStackTrace();

						// Lists already set on resObj earlier in this parse stay set.
						resObj.setRET_CODE(0);

					}
				}
				// Sent on every path, so each excute ends in one handleResponse call.
				handler.sendEmptyMessage(0);
			}
		}).start();

	}

	/**
	 * Check getRET_CODE first: 2 after a transport failure, 0 when nothing was parsed or the
	 * server sent 0, otherwise the server's code.
	 */
	public abstract void handleResponse(ResObj res);

	public class ResObj {

		int defaultCityIndex;
		public int getDefaultCityIndex() {
			return defaultCityIndex;
		}

		public void setDefaultCityIndex(int defaultCityIndex) {
			this.defaultCityIndex = defaultCityIndex;
		}

		int defaultCityId;

		public int getDefaultCityId() {
			return defaultCityId;
		}

		public void setDefaultCityId(int defaultCityId) {
			this.defaultCityId = defaultCityId;
		}

		int defaultDepartId;

		public int getDefaultDepartId() {
			return defaultDepartId;
		}

		public void setDefaultDepartId(int defaultDepartId) {
			this.defaultDepartId = defaultDepartId;
		}

		public ArrayList<DepartmentMode> getDepartsList() {
			return departsList;
		}

		public void setDepartsList(ArrayList<DepartmentMode> departsList) {
			this.departsList = departsList;
		}

		ArrayList<DepartmentMode> departsList;

		public ArrayList<CityModel> getCityList() {
			return cityList;
		}

		public void setCityList(ArrayList<CityModel> cityList) {
			this.cityList = cityList;
		}

		ArrayList<CityModel> cityList;

		public ArrayList<PrivateDoctorModel[]> getPrivateDoctorList() {
			return privateDoctorList;
		}

		public void setPrivateDoctorList(
				ArrayList<PrivateDoctorModel[]> privateDoctorList) {
			this.privateDoctorList = privateDoctorList;
		}

		/**
		 * Each element has length 4; trailing slots of the last one may be null.
		 */
		ArrayList<PrivateDoctorModel[]> privateDoctorList;

		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}

		private int RET_CODE;

	}
}
