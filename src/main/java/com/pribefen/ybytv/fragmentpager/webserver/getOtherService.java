/*
 * Loads one page of services together with the city list from a SOAP web service on a background
 * thread and passes the parsed result to the subclass on the main thread. The constructor fixes
 * the paging and filter values. excute() sends them, parses the JSON reply into the shared ResObj
 * and posts an empty message, and the main-looper handler then calls handleResponse with that same
 * object. The reply's cities become a CityModel list with the position of the default city, and
 * its services are packed into arrays of four. RET_CODE is 2 when the call throws with no reply,
 * the server's value when parsing succeeds, and 0 otherwise.
 */
package com.pribefen.ybytv.fragmentpager.webserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.fragmentpager.mode.CityModel;
import com.pribefen.ybytv.fragmentpager.mode.OtherServicesModel;
import com.pribefen.ybytv.webservice.BaseServer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class getOtherService extends BaseServer {
	int style;
	int version;
	int page;
	int pageSize;
	int categoryId;
	int orgId;
	int cityId;

	Context context;
	private ResObj resObj;
	private Handler handler;
	/**
	 * Working array for the group being filled. It lives on the outer instance rather than inside
	 * run(), so it still holds the last group after parsing ends.
	 */
	OtherServicesModel[] otherServerArray;
	public getOtherService(Context context, int page, int pageSize,
			int categoryId, int orgId, int cityId) {
		this.page = page;
		this.pageSize = pageSize;
		this.categoryId = categoryId;
		this.orgId = orgId;
		this.cityId = cityId;
		this.context = context;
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
				HttpTransportSE ht = new HttpTransportSE(
						"http://www.service-host.example/webservice/JKServiceSev.asmx?op=getService");
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapSerializationEnvelope.VER11);
				SoapObject soapObject = new SoapObject("http://jiankang.com/", "getService");
				soapObject.addProperty("page", page);
				soapObject.addProperty("pageSize", pageSize);
				soapObject.addProperty("categoryId", categoryId);
				soapObject.addProperty("orgId", orgId);
				soapObject.addProperty("cityId ", cityId);
				envelope.dotNet = true;
				// 设置envelope对象传出的OutPutSoapObject；
				envelope.setOutputSoapObject(soapObject);
				// Reset before each call. The catch below sets 2 only when the transport call
				// throws.
				resObj.setRET_CODE(0);
				try {
					ht.call("http://jiankang.com/getService",envelope);
				} catch (Exception e) {
					Log.e("getOtherService", e.toString());
					resObj.setRET_CODE(2);
				}
				SoapPrimitive response = null;
				try {
					response = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("getOtherService", e.toString());
				}
				if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(
								response.toString());
						int ret_code = jsonObject.getInt("RET_CODE");
						resObj.setRET_CODE(ret_code);
						// Only a nonzero server code is treated as carrying the data object.
						if (ret_code != 0) {
							ArrayList<CityModel> cityList = new ArrayList<>();
							JSONObject jsonobject = jsonObject
									.getJSONObject("data");
							JSONArray	jsonArray = jsonobject
									.getJSONArray("citys");
							// Read before the loop so each city can be compared with it.
							int defaultCityId = jsonobject.getInt("defaultCityId");
							resObj.setDefaultCityId(defaultCityId);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject json = jsonArray.getJSONObject(i);
								CityModel cm = new CityModel();
								cm.setCityId(json.getInt("cityId"));
								// If no city matches, defaultCityIndex keeps its earlier value,
								// which is 0 on a fresh instance. If several cities match, the
								// last one wins.
								if(defaultCityId == json.getInt("cityId")){
									resObj.setDefaultCityIndex(i);
								}
								cm.setCityName(json.getString("cityName"));
								cityList.add(cm);
							}
							resObj.setCityList(cityList);
							
							ArrayList<OtherServicesModel[]> serverList = new ArrayList<>();
							jsonArray = jsonobject.getJSONArray("sevList");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject json = jsonArray.getJSONObject(i);
								OtherServicesModel otherServer = new OtherServicesModel();
								
								// citys is kept as the raw parts of a semicolon-separated string,
								// unlike the picture fields, which get the host prefix.
								otherServer.setCitys(json.getString("citys").split(";"));
								otherServer.setId(json.getInt("id"));
								otherServer.setSevIco(json.getString("sevIco"));
								otherServer.setSevIntroduction(json.getString("sevIntroduction"));
								otherServer.setSevProIntroduction(json.getString("sevProIntroduction"));
								// Each relative picture path is prefixed with the host root, so
								// a.jpg;b.jpg becomes two full URLs.
								String[] pics = json.getString("sevIntroPic").split(";");
								for (int j = 0; j < pics.length; j++) {
									pics[j] = "http://www.service-host.example/" + pics[j];
								}
								otherServer.setSevIntroPic(pics);
								otherServer.setTopTxt(json.getString("topTxt"));
								otherServer.setSevName(json.getString("sevName"));
								otherServer.setSevOrgIntroduction(json.getString("sevOrgIntroduction"));
								// Only the current price is wrapped as ￥…元. The original price is
								// stored as sent.
								otherServer.setSevPriceNow("￥"+json.getString("sevPriceNow")+"元");
								otherServer.setSevPriceOriginal(json.getString("sevPriceOriginal"));
								// The phone text is sevTel and sevZhuanjie joined with no
								// separator, while sevZhuanjie is also stored on its own below.
								otherServer.setSevTel(json.getString("sevTel")+json.getString("sevZhuanjie"));
								otherServer.setSevTime(json.getString("sevTime"));
								pics = json.getString("sevTopPic").split(";");
								for (int j = 0; j < pics.length; j++) {
									pics[j] = "http://www.service-host.example/" + pics[j];
								}
								otherServer.setSevTopPic(pics);
								otherServer.setSevZhuanjie(json.getString("sevZhuanjie"));
								otherServer.setSevOrgName(json.getString("sevOrgName"));
								// group the services in pages of four
								if (i % 4 == 0) {
									// At i = 0 there is no earlier group. At 4, 8 and so on, the
									// full previous group is stored before a new one starts, and i
									// > 2 holds for every multiple of four from 4 up.
									if (i > 2) {
										serverList.add(otherServerArray);
									}
									otherServerArray = new OtherServicesModel[4];
									otherServerArray[0] = otherServer;
								} else {
									// Trace for 6 services: i 0 to 3 fill group A, i 4 stores A
									// and starts B in slot 0, and i 5 fills slot 1. Being last, it
									// then stores B, so B ends with slots 2 and 3 null.
									otherServerArray[i % 4] = otherServer;
								}
								// Stores the final group, full or partial. With exactly four
								// services this happens at i = 3, and with none the list stays
								// empty.
								if (i == jsonArray.length() - 1) {
									serverList.add(otherServerArray);
								}
							}
							// Set only after both loops finish. A failure in the service loop
							// leaves the new cityList and default city written, while serverList
							// keeps its earlier value.
							resObj.setServerList(serverList);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any missing key or bad type resets the status to 0, even though the
						// server's code was stored above.
						resObj.setRET_CODE(0);
					}
				}
				// Posted on each path so the callback runs once per excute.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
	/**
	 * Runs on the main thread. The last array in serverList may hold null slots.
	 */
	public abstract void handleResponse(ResObj resObj);
	public class ResObj {
		private int RET_CODE;
		ArrayList<OtherServicesModel[]> serverList;
		ArrayList<CityModel> cityList;
		int defaultCityId;
		int defaultCityIndex;
		public int getDefaultCityIndex() {
			return defaultCityIndex;
		}

		public void setDefaultCityIndex(int defaultCityIndex) {
			this.defaultCityIndex = defaultCityIndex;
		}

		public int getDefaultCityId() {
			return defaultCityId;
		}

		public void setDefaultCityId(int defaultCityId) {
			this.defaultCityId = defaultCityId;
		}

		public ArrayList<CityModel> getCityList() {
			return cityList;
		}

		public void setCityList(ArrayList<CityModel> cityList) {
			this.cityList = cityList;
		}

		public ArrayList<OtherServicesModel[]> getServerList() {
			return serverList;
		}

		public void setServerList(ArrayList<OtherServicesModel[]> serverList) {
			this.serverList = serverList;
		}

		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}
	}

}
