/*
 * Fetches doctor data from the DoctorData SOAP service: a recommended doctor for a user, a
 * doctor's weekly working half-days, and a doctor's bookable schedule. Each public method starts
 * its own thread, sends the request and parses the JSON reply into the single shared ResObj under
 * one of the key constants. It then posts to a main-looper Handler that calls handleResponse, and
 * it sends the result code to the inherited handlerMes. The result codes are 11 for no reply, 1
 * for success, 0 for any other server RET_CODE and 12 for a JSON parse failure.
 */
package com.pribefen.ybytv.webservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.doctor.DocOrderDay;
import com.pribefen.ybytv.doctor.OrderDayItem;
import com.pribefen.ybytv.doctor.OrderDayItem2;
import com.pribefen.ybytv.models.DocWorkday;
import com.pribefen.ybytv.models.DoctorM;
import com.pribefen.ybytv.utils.TimeHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**获得医生信息
 */
public abstract class DocSev extends BaseServer {
	
	/**
	 * One result object serves every request on this instance. Its data map is never cleared, so
	 * entries put by an earlier call stay beside newer ones, and a repeated call overwrites only
	 * its own key.
	 */
	private ResObj resObj = new ResObj();

	/**
	 * Map keys under which the order schedule list, the DoctorM and the DocWorkday are stored in
	 * ResObj.getData().
	 */
	public final static String key_docorderList="key_docorderList";
	public final static String key_doc="key_doc";
	public final static String key_workday="key_workday";
	public DocSev() {
		super();
	}

	/**
	 * Initialised after resObj in declaration order; the message content is ignored, and
	 * handleResponse receives the shared resObj on the UI thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handleResponse(resObj);
		}
	};

	/**
	 * Sends uid and dataType to getTuijDoc and, on success, stores a DoctorM built from the
	 * reply's data object under key_doc.
	 */
	public void getTuijDoc(final int uid, final int dataType) {
		new Thread(new Runnable() {
			public void run() {

				String nameSpace = "http://ns2.example/";
				
				String serverUrl = "http://www.service.example/webservice/DoctorData.asmx?op="
						+ "getTuijDoc";
				String nameMethod = "getTuijDoc";
				String actionUrl = "http://ns2.example/" + nameMethod;
				// 创建一个HttpTransportSE对象，传递WebService服务器地址
				HttpTransportSE ht = new HttpTransportSE(serverUrl);

				// 创建SoapSerializationEnvelope 对象，同时指定soap版本号
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject soapObject = new SoapObject(nameSpace,
						nameMethod);

				// 设置需调用WebService接口需要传入的两个参数
				soapObject.addProperty("uid", uid);
				soapObject.addProperty("dataType", dataType);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);

				try {
					// 调用WebService
					ht.call(actionUrl, envelope);
				} catch (Exception e) {
					Log.e("getTuijDoc", e.toString());
				}
				SoapPrimitive response = null;
				// 获取返回的数据
				try {
					response = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("getTuijDoc", e.toString());
				}

				// 11 stays when the call or getResponse failed and response is null.
				resObj.setRET_CODE(11);
				if (response != null) {
					try {
						JSONObject jsonObject = null;
						jsonObject = new JSONObject(response.toString());
						int RET_CODE = jsonObject.getInt("RET_CODE");

						// RET_CODE is set to 1 before the doctor fields are read, so a missing
						// field such as Pic turns it into 12 in the catch below and nothing is
						// stored under key_doc.
						if (RET_CODE == 1) {
							resObj
									.setRET_CODE(1);
							
							JSONObject docobj = jsonObject.getJSONObject("data");
							int did=docobj.getInt("Id");
							String Name=docobj.getString("Name");
							String avatar=docobj.getString("Pic");
							String Depart=docobj.getString("Depart");
							String Hospital=docobj.getString("Hospital");
							String Type=docobj.getString("Type");
							DoctorM doctorM=new DoctorM();
							doctorM.setDoctorId(did);
							doctorM.setDoctorName(Name);
							doctorM.setDoctorImage(avatar);
							doctorM.setDoctorDepart(Depart);
							doctorM.setHospital(Hospital);
							doctorM.setDoctorDuty(Type);
							resObj.getData().put(key_doc, doctorM);
						} else {
							resObj
									.setRET_CODE(0);
						}

					} catch (JSONException e) {
						resObj.setRET_CODE(12);
					}

				}

				handler.sendEmptyMessage(0);
				handlerMes.sendEmptyMessage(resObj.getRET_CODE());
			}
		}).start();
	}

	
	/**
	 * Fetches a doctor's week as fourteen integers, an A and a P value for each of Day1 to Day7,
	 * plus the doctor id, and stores them as a DocWorkday under key_workday.
	 */
	public void getWorkday(final int did) {
		new Thread(new Runnable() {
			public void run() {

				String nameSpace = "http://ns2.example/";
				String serverUrl = "http://www.service.example/webservice/DoctorData.asmx?op=getWorkday";
				String nameMethod = "getWorkday";
				String actionUrl = "http://ns2.example/" + nameMethod;
				// 创建一个HttpTransportSE对象，传递WebService服务器地址
				HttpTransportSE ht = new HttpTransportSE(serverUrl);

				// 创建SoapSerializationEnvelope 对象，同时指定soap版本号
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject soapObject = new SoapObject(nameSpace,
						nameMethod);

				// 设置需调用WebService接口需要传入的参数
				soapObject.addProperty("did", did);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);

				try {
					// 调用WebService
					ht.call(actionUrl, envelope);
				} catch (Exception e) {
					Log.e("getWorkday", e.toString());
				}
				SoapPrimitive response = null;
				// 获取返回的数据
				try {
					response = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("getWorkday", e.toString());
					
				}

				resObj.setRET_CODE(11);
				if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(response.toString());
						int RET_CODE = jsonObject.getInt("RET_CODE");

						if (RET_CODE == 1) {
							resObj
									.setRET_CODE(1);
							// All fifteen fields must be present as integers; one missing key
							// raises JSONException, so the code becomes 12 and no DocWorkday is
							// stored.
							JSONObject jworkday=jsonObject.getJSONObject("data");
							DocWorkday wordDay=new DocWorkday();
							wordDay.setDid(jworkday.getInt("Did"));
							wordDay.setDay1A(jworkday.getInt("Day1A"));
							wordDay.setDay1P(jworkday.getInt("Day1P"));
							wordDay.setDay2A(jworkday.getInt("Day2A"));
							wordDay.setDay2P(jworkday.getInt("Day2P"));
							wordDay.setDay3A(jworkday.getInt("Day3A"));
							wordDay.setDay3P(jworkday.getInt("Day3P"));
							wordDay.setDay4A(jworkday.getInt("Day4A"));
							wordDay.setDay4P(jworkday.getInt("Day4P"));
							wordDay.setDay5A(jworkday.getInt("Day5A"));
							wordDay.setDay5P(jworkday.getInt("Day5P"));
							wordDay.setDay6A(jworkday.getInt("Day6A"));
							wordDay.setDay6P(jworkday.getInt("Day6P"));
							wordDay.setDay7A(jworkday.getInt("Day7A"));
							wordDay.setDay7P(jworkday.getInt("Day7P"));
							resObj.getData().put(key_workday, wordDay);
						} else {
							resObj
									.setRET_CODE(0);
						}

					} catch (JSONException e) {
						resObj.setRET_CODE(12);
					}

				}

				handler.sendEmptyMessage(0);
				handlerMes.sendEmptyMessage(resObj.getRET_CODE());
			}
		}).start();
	}
	
	/**
	 * Requests getDocOrder for the doctor and stores under key_docorderList one DocOrderDay per
	 * element of the reply's data array, kept in server order.
	 */
	public void getDocOrderCfg(final int did){
		new Thread(new Runnable() {
			public void run() {

				String nameSpace = "http://ns2.example/";
				String serverUrl = "http://www.service.example/webservice/DoctorData.asmx?op=getDocOrder";
				String nameMethod = "getDocOrder";
				String actionUrl = "http://ns2.example/" + nameMethod;
				// 创建一个HttpTransportSE对象，传递WebService服务器地址
				HttpTransportSE ht = new HttpTransportSE(serverUrl);

				// 创建SoapSerializationEnvelope 对象，同时指定soap版本号
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject soapObject = new SoapObject(nameSpace,
						nameMethod);

				// 设置需调用WebService接口需要传入的参数
				soapObject.addProperty("did", did);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);

				try {
					// 调用WebService
					ht.call(actionUrl, envelope);
				} catch (Exception e) {
					Log.e("getDocOrderDate", e.toString());
				}
				SoapPrimitive response = null;
				// 获取返回的数据
				try {
					response = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("getDocOrder", e.toString());
					
				}

				resObj.setRET_CODE(11);
				if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(response.toString());
						int RET_CODE = jsonObject.getInt("RET_CODE");

						if (RET_CODE == 1) {
							resObj
									.setRET_CODE(1);
							DocOrderDay orderDay;
							
							// The list is put into the map only after every day parses; a failure
							// on any day leaves the earlier list, if any, in place and the code at
							// 12.
							JSONArray jsonArray=jsonObject.getJSONArray("data");
							List<DocOrderDay> orderDays= new ArrayList<DocOrderDay>();
							for (int i = 0; i < jsonArray.length(); i++) {
								orderDay=new DocOrderDay();
								JSONObject jobj=jsonArray.getJSONObject(i);
								Calendar date=TimeHelper.fromDateStr(jobj.getString("date"));
								orderDay.setDate(date);
								// Both lists start empty for each day so that items can be
								// appended through the getters below.
								orderDay.setOrderDayItems(new ArrayList<OrderDayItem>());
								orderDay.setOrderDayItem2s(new ArrayList<OrderDayItem2>());
								JSONArray jitems=jobj.getJSONArray("items");
								OrderDayItem orderDayItem;
								OrderDayItem2 orderDayItem2;
								for (int j = 0; j < jitems.length(); j++) {
									JSONObject jitem=jitems.getJSONObject(j);
									int hour=jitem.getInt("hour");
									int peopleAll=jitem.getInt("peopleAll");
									int peopleNow=jitem.getInt("peopleNow");
									orderDayItem=new OrderDayItem();
									orderDayItem.setHour(hour);
									orderDayItem.setPeopleAll(peopleAll);
									orderDayItem.setPeopleNow(peopleNow);
									orderDay.getOrderDayItems().add(orderDayItem);
									// 每小时拆分为四个15分钟的时段
									orderDayItem2=new OrderDayItem2();
									 // Each hour item also yields four OrderDayItem2 slots at
									 // quarter-hour steps, and hours below 10 get a leading zero.
									 // So hour 9 gives 09:00, 09:15, 09:30 and 09:45, while hour
									 // 14 gives 14:00 through 14:45.
									 String h = hour+"";
									 if(hour<10)
										 h="0"+h;
									orderDayItem2.setTime(h+":00");
									orderDay.getOrderDayItem2s().add(orderDayItem2);
									orderDayItem2=new OrderDayItem2();
									orderDayItem2.setTime(h+":15");
									orderDay.getOrderDayItem2s().add(orderDayItem2);
									orderDayItem2=new OrderDayItem2();
									orderDayItem2.setTime(h+":30");
									orderDay.getOrderDayItem2s().add(orderDayItem2);
									orderDayItem2=new OrderDayItem2();
									orderDayItem2.setTime(h+":45");
									orderDay.getOrderDayItem2s().add(orderDayItem2);
								}
								orderDays.add(orderDay);
							}
							resObj.getData().put(key_docorderList, orderDays);
						} else {
							resObj
									.setRET_CODE(0);
						}

					} catch (JSONException e) {
						resObj.setRET_CODE(12);
					}

				}

				// Posted after all parsing, on success and failure alike, so handleResponse has to
				// read RET_CODE to tell the cases apart.
				handler.sendEmptyMessage(0);
				handlerMes.sendEmptyMessage(resObj.getRET_CODE());
			}
		}).start();
	}
	public abstract void handleResponse(ResObj resObj);

	public class ResObj {
		private int RET_CODE;
		/**
		 * Holds values of different types keyed by the key_ constants, so readers must cast to
		 * DoctorM, DocWorkday or List<DocOrderDay>.
		 */
		private Map<String,Object> data=new HashMap<String, Object>();
		public int getRET_CODE() {
			return RET_CODE;
		}
		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}
		public Map<String, Object> getData() {
			return data;
		}
		public void setData(Map<String, Object> data) {
			this.data = data;
		}
		
		
	}
	
}
