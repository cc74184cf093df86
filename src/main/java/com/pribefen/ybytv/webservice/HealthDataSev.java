/*
 * Wraps the SOAP operations for uploading, fetching and sharing health records and for binding and
 * unbinding weixin accounts, and turns each JSON reply into a status code and a data map in one
 * shared ResObj. Every method builds a SOAP 1.1 request with ksoap2, calls the service, reads the
 * reply as a primitive string and parses it as JSON. It then sets RET_CODE to 1 when the service
 * reports 1, to 0 for any other reported code, to 12 when the JSON cannot be read, and to 11 when
 * no reply was obtained. upLoad2 and getByUploadTime block on the calling thread and call
 * handleResponse there. The other methods each run on a new thread, post to a main-looper Handler
 * that calls handleResponse on the main thread, then send the code to handlerMes.
 */
package com.pribefen.ybytv.webservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.models.BloodPressure;
import com.pribefen.ybytv.models.Bloodsugar;
import com.pribefen.ybytv.models.HShouq;
import com.pribefen.ybytv.models.Sleep;
import com.pribefen.ybytv.models.StepsM;
import com.pribefen.ybytv.models.TemperatureM;
import com.pribefen.ybytv.models.Weight;
import com.pribefen.ybytv.models.WeixinBind;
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

/**
 * Abstract so each user supplies handleResponse; one instance holds a single ResObj, so every call
 * made on the same instance writes into the same result object.
 */
public abstract class HealthDataSev extends BaseServer{
	/**
	 * 成功返回,并把上传时间保存在data里，key为key_uploadTime
	 */
	public static final String key_uploadTime="key_uploadTime";
	/**
	 * 成功返回,并把数据保存在data里
	 */
	public static final String key_data="key_data";
	/**
	 * One result object reused by every call on this instance; RET_CODE is set again as each reply
	 * is handled, while an entry in the data map changes only when the same key is put again.
	 */
	private ResObj resObj=new ResObj();
	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread; the background methods
	 * send an empty message here to hand resObj to handleResponse there. The message content is
	 * ignored and resObj is read when the message is handled.
	 */
	Handler handler=new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			handleResponse(resObj);
		}
	};
	
	/**
	 * 上传一条健康数据，成功时把上传时间保存在data里，key为key_uploadTime
	 * @param id
	 * @param uid
	 * @param fId
	 * @param type
	 * @param time
	 * @param data
	 * @param isLast
	 */
	public void upLoad2(String id,int uid,long fId,int type,String time, String data,boolean isLast) {
		// Runs the request synchronously and calls handleResponse on the same thread, so callers
		// must invoke it off the main thread, where Android rejects network access.
		Log.i("HealthData_UploadSev:upLoad", data);
		final String SOAP_ACTION = "http://www.healthsvc.example/webservice/HealthDataSev.asmx?op=upLoad2";
		// The value named SOAP_ACTION is the endpoint URL given to the transport; the SOAPAction
		// header is the first argument of call below.
		HttpTransportSE ht = new HttpTransportSE(SOAP_ACTION);
		// 使用SOAP1.1协议创建Envelop，版本号110， 获取SOAP请求主体
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置Soap对象
		SoapObject soapObject = new SoapObject("http://ww.healthsvc.example/", "upLoad2");
		// 第一个参数是 namespace ，第二个参数是调用的服务端方法
		soapObject.addProperty("id", id); // 第一个参数是访问服务器所需的参数名，即服务器需要接收的参数名称
											// 第二个参数是访问的值
		soapObject.addProperty("uid", uid);
		// uid, fId, type and isLast go in with their Java types, whereas getByUploadTime and get
		// convert numbers to strings first.
		soapObject.addProperty("fId", fId);
		soapObject.addProperty("type", type);
		soapObject.addProperty("time", time);
		soapObject.addProperty("data", data);
		soapObject.addProperty("isLast", isLast);
		// dotNet mode makes ksoap2 write the request in the form .NET web services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		// 调用WebService
		try {
			// Failures are only logged, and execution continues, so a missing reply is reported
			// through RET_CODE 11 rather than as an exception to the caller.
			ht.call("http://ww.healthsvc.example/upLoad2", envelope);
		} catch (Exception e) {
			Log.e("HealthData_UploadSev:upload", e.toString());
		}
		
		SoapPrimitive response=null;
		try {
			// The cast expects a single primitive string holding JSON; any exception here, a
			// failed cast included, leaves response null.
			response=(SoapPrimitive)envelope.getResponse();
		} catch (Exception e) {
			Log.e("HealthData_UploadSev:upload", e.toString());
		}
		// Default for the case where no reply was read; replaced below once a reply exists.
		resObj.setRET_CODE(11);
		if (response!=null) {
			try {
				// The reply should be an object with RET_CODE and, on success, a numeric
				// uploadTime; malformed text or a missing field raises JSONException and yields
				// 12.
				JSONObject jsonObject=new JSONObject(response.toString());
				int ret_code=jsonObject.getInt("RET_CODE");
				if (ret_code==1) {
					// Read before code 1 is set, so a success reply lacking uploadTime ends as 12
					// with nothing put into data.
					long uploadTime=jsonObject.getLong("uploadTime");
					resObj.setRET_CODE(1);
					resObj.data.put(key_uploadTime, uploadTime);
				}else {
					resObj.setRET_CODE(0);
				}
			} catch (JSONException e) {
				resObj.setRET_CODE(12);
			}
		}
		// Called directly rather than through handler, so it runs on whatever thread called
		// upLoad2.
		handleResponse(resObj);
	}

	/**
	 * Synchronous like upLoad2: asks the service for records by uid and uploadTime, turns each
	 * record into its model type, and reports the list together with the largest uploadTime seen.
	 */
	public void getByUploadTime(int uid,long uploadTime){
		final String SOAP_ACTION = "http://www.healthsvc.example/webservice/HealthDataSev.asmx?op=getByUploadTime";
		HttpTransportSE ht = new HttpTransportSE(SOAP_ACTION);
		// 使用SOAP1.1协议创建Envelop，版本号110， 获取SOAP请求主体
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置Soap对象
		SoapObject soapObject = new SoapObject("http://ww.healthsvc.example/", "getByUploadTime");
		// 第一个参数是 namespace ，第二个参数是调用的服务端方法
		soapObject.addProperty("uid",uid+""); // 第一个参数是访问服务器所需的参数名，即服务器需要接收的参数名称
											// 第二个参数是访问的值
		soapObject.addProperty("uploadTime", uploadTime+"");
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		// 调用WebService
		try {
			ht.call("http://ww.healthsvc.example/getByUploadTime", envelope);
		} catch (Exception e) {
			Log.e("HealthData_UploadSev:getByUploadTime", e.toString());
		}
		
		SoapPrimitive response=null;
		try {
			response=(SoapPrimitive)envelope.getResponse();
		} catch (Exception e) {
			Log.e("HealthData_UploadSev:getByUploadTime", e.toString());
		}
		resObj.setRET_CODE(11);
		if (response!=null) {
			try {
				JSONObject jsonObject=new JSONObject(response.toString());
				int ret_code=jsonObject.getInt("RET_CODE");
				//{"RET_CODE":1,data:[{uploadTime:1457434014681,fId:7,data:{},type:8},{uploadTime:1457434014681,fId:7,data:{},type:8}]
				if (ret_code==1) {
					// Code 1 is set before the loop; a JSONException from any record's common
					// fields later replaces it with 12, and nothing is put into data.
					resObj.setRET_CODE(1);
					List<Object> list=new ArrayList<Object>();
					JSONArray data=jsonObject.getJSONArray("data");
					// An empty data array yields an empty list and leaves uploadTime as passed in.
					for (int i = 0; i < data.length(); i++) {
						JSONObject jb=data.getJSONObject(i);
						
						// _type from the outer record selects the model class, while type from the
						// inner data object is the value stored on the model.
						int _type=jb.getInt("type");
						long uploadTimeT=jb.getLong("uploadTime");
						// Running maximum: starting from 100 with records at 150 then 120,
						// uploadTime becomes 150, stays there, and 150 is what gets reported.
						if (uploadTime<uploadTimeT) {
							uploadTime=uploadTimeT;
						}
						long fId=jb.getLong("fId");
						JSONObject jb2=jb.getJSONObject("data");
						// These common fields sit outside the per-type try blocks, so a record
						// missing any of them aborts the whole reply with 12 instead of being
						// skipped.
						Calendar datetime=TimeHelper.fromDateTimeStr(jb2.getString("datetime"));
						String id=jb2.getString("id");
						int userId=jb2.getInt("userId");
						int type=jb2.getInt("type");
						String deviceAddress=jb2.getString("deviceAddress");
						// 血糖
						if (_type==4) {
							// Only NumberFormatException is caught for this type: a data string
							// that is not a number drops the record, but a missing data or state
							// field still raises JSONException and ends the whole reply as 12.
							try {
								float dt=Float.parseFloat(jb2.getString("data"));
								int state=jb2.getInt("state");
								Bloodsugar bloodsugar=new Bloodsugar();
								bloodsugar.setId(id);
								bloodsugar.setUserId(userId);
								bloodsugar.setfId(fId);
								bloodsugar.setType(type);
								bloodsugar.setData(dt);
								bloodsugar.setDatetime(datetime);
								bloodsugar.setDeviceAddress(deviceAddress);
								bloodsugar.setState(state);
								list.add(bloodsugar);
							} catch (NumberFormatException e) {
							}
						}
						// 血压
						if (_type==8) {
							// Any exception, a missing field included, drops only this record and
							// the loop goes on.
							try {
								int disdata=jb2.getInt("disdata");
								int herdata=jb2.getInt("herdata");
								int sysdata=jb2.getInt("sysdata");
								
								BloodPressure bloodPressure=new BloodPressure();
								bloodPressure.setId(id);
								bloodPressure.setUserId(userId);
								bloodPressure.setfId(fId);
								bloodPressure.setType(type);
								bloodPressure.setDisdata(disdata);
								bloodPressure.setHerdata(herdata);
								bloodPressure.setSysdata(sysdata);
								bloodPressure.setDatetime(datetime);
								bloodPressure.setDeviceAddress(deviceAddress);
								list.add(bloodPressure);
							} catch (Exception e) {
							}
						}
						// 体重
						if (_type==16) {
							// All eight measures must be present and numeric; any failure prints
							// the stack trace and drops this record.
							try {
								float weightdata=(float) jb2.getDouble("weightdata");
								float fatdata=(float) jb2.getDouble("fatdata");
								float bonedata=(float) jb2.getDouble("bonedata");
								float moisturedata=(float) jb2.getDouble("moisturedata");
								float muscledata=(float) jb2.getDouble("muscledata");
								float visceralfatdata=(float) jb2.getDouble("visceralfatdata");
								float heatdata=(float) jb2.getDouble("heatdata");
								float bmidata=(float) jb2.getDouble("bmidata");
								Weight weight=new Weight();
								weight.setId(id);
								weight.setUserId(userId);
								weight.setfId(fId);
								weight.setType(type);
								weight.setWeightdata(weightdata);
								weight.setFatdata(fatdata);
								weight.setBonedata(bonedata);
								weight.setMoisturedata(moisturedata);
								weight.setMuscledata(muscledata);
								weight.setVisceralfatdata(visceralfatdata);
								weight.setHeatdata(heatdata);
								weight.setBmidata(bmidata);
								weight.setDeviceAddress(deviceAddress);
								weight.setDatetime(datetime);
								list.add(weight);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// 体温
						if (_type==32) {
							try {
								// getDouble accepts a number or a numeric string, and the value is
								// narrowed to float.
								float temperaturedata=(float) jb2.getDouble("temperaturedata");
								TemperatureM temperatureM=new TemperatureM();
								temperatureM.setId(id);
								temperatureM.setUserId(userId);
								temperatureM.setfId(fId);
								temperatureM.setType(type);
								temperatureM.setTemperaturedata(temperaturedata);
								temperatureM.setDeviceAddress(deviceAddress);
								temperatureM.setDatetime(datetime);
								list.add(temperatureM);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// 睡眠
						if (_type==2) {
							// Times, levels and day data stay strings; only the wake-up and
							// roll-over counts are read as ints, and a failure on any field drops
							// the record.
							try {
								Sleep sleep=new Sleep();
								sleep.setId(id);
								sleep.setUserId(userId);
								sleep.setfId(fId);
								sleep.setType(type);
								sleep.setTotal_Sleep_Time(jb2.getString("total_Sleep_Time"));
								sleep.setStart_Sleep_Time(jb2.getString("start_Sleep_Time"));
								sleep.setEnd_Sleep_Time(jb2.getString("end_Sleep_Time"));
								sleep.setSleep_Level(jb2.getString("sleep_Level"));
								sleep.setWake_Up_Num(jb2.getInt("wake_Up_Num"));
								sleep.setDeep_Sleep_time(jb2.getString("deep_Sleep_time"));
								sleep.setShallow_Sleep_time(jb2.getString("shallow_Sleep_time"));
								sleep.setRoll_Over_Num(jb2.getInt("roll_Over_Num"));
								sleep.setDayData(jb2.getString("dayData"));
								sleep.setSleep_spend(jb2.getString("sleep_spend"));
								sleep.setDeviceAddress(deviceAddress);
								sleep.setDatetime(datetime);
								list.add(sleep);
							} catch (Exception e) {
							}
						}
						// 计步
						if (_type==1) {
							// All four step values are kept as strings, so no numeric check is
							// made; a missing one drops the record.
							try {
								String calorie=jb2.getString("calorie");
								String distance=jb2.getString("distance");
								String steps=jb2.getString("steps");
								String stepsRun=jb2.getString("stepsRun");
								StepsM stepsM=new StepsM();
								stepsM.setId(id);
								stepsM.setUserId(userId);
								stepsM.setfId(fId);
								stepsM.setType(type);
								stepsM.setCalorie(calorie);
								stepsM.setDistance(distance);
								stepsM.setSteps(steps);
								stepsM.setStepsRun(stepsRun);
								stepsM.setDeviceAddress(deviceAddress);
								stepsM.setDatetime(datetime);
								list.add(stepsM);
							} catch (Exception e) {
							}
						}
					}
					// Both keys are set only when every record's common fields parsed;
					// key_uploadTime carries the running maximum from the loop.
					resObj.data.put(key_data, list);
					resObj.data.put(key_uploadTime, uploadTime);
				}else {
					resObj.setRET_CODE(0);
				}
			} catch (JSONException e) {
				resObj.setRET_CODE(12);
			}
		}
		handleResponse(resObj);
	}
	/**<br>
	 * get by type,uid,startTime,endTime<br>
	 * @param uid
	 * @param fId
	 * @param type
	 * @param startTime
	 * @param endTime
	 */
	public void get(final int uid,final long fId,final int type,final String startTime,final String endTime){
		// Runs on a new thread, and the parameters are final so the anonymous Runnable can capture
		// them; did is always sent as the string 0 and every number as a string.
		new Thread(new Runnable() {
			@Override
			public void run() {
		final String SOAP_ACTION = "http://www.healthsvc.example/webservice/HealthDataSev.asmx?op=get";
		HttpTransportSE ht = new HttpTransportSE(SOAP_ACTION);
		// 使用SOAP1.1协议创建Envelop，版本号110， 获取SOAP请求主体
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置Soap对象
		SoapObject soapObject = new SoapObject("http://ww.healthsvc.example/", "get");
		// 第一个参数是 namespace ，第二个参数是调用的服务端方法
		soapObject.addProperty("did", "0"); // 第一个参数是访问服务器所需的参数名，即服务器需要接收的参数名称
											// 第二个参数是访问的值
		soapObject.addProperty("fId", fId+"");
		soapObject.addProperty("uid", uid+"");
		soapObject.addProperty("type", type+"");
		soapObject.addProperty("startTime", startTime);
		soapObject.addProperty("endTime", endTime);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		// 调用WebService
		try {
			ht.call("http://ww.healthsvc.example/get", envelope);
		} catch (Exception e) {
			Log.e("HealthData_UploadSev:get", e.toString());
		}
		
		SoapPrimitive response=null;
		try {
			response=(SoapPrimitive)envelope.getResponse();
		} catch (Exception e) {
			Log.e("HealthData_UploadSev:get", e.toString());
		}
		resObj.setRET_CODE(11);
		if (response!=null) {
			try {
				JSONObject jsonObject=new JSONObject(response.toString());
				int ret_code=jsonObject.getInt("RET_CODE");
				if (ret_code==1) {
					// Code 1 is set before the records are parsed; unlike getByUploadTime, no
					// record is guarded, so one bad record of a converted type turns the whole
					// reply into 12 with no list stored.
					resObj.setRET_CODE(1);
					List<Object> list=new ArrayList<Object>();
					JSONArray data=jsonObject.getJSONArray("data");
					Log.i("HealthDataSev:get", data.length()+"");
					// Only _type 4, 8 and 1 are converted; records of any other _type have their
					// common fields read and are then skipped.
					for (int i = 0; i < data.length(); i++) {
						JSONObject jb=data.getJSONObject(i);
						int _type=jb.getInt("type");
						// Shadows the fId parameter from here on; the parameter was already used
						// in the request above, and each record keeps the fId the server reports.
						long fId=jb.getLong("fId");
						JSONObject jb2=jb.getJSONObject("data");
						Calendar datetime=TimeHelper.fromDateTimeStr(jb2.getString("datetime"));
						String id=jb2.getString("id");
						int userId=jb2.getInt("userId");
						int type=jb2.getInt("type");
						// 血糖
						if (_type==4) {
								String deviceAddress=jb2.getString("deviceAddress");
								// A non-numeric value throws NumberFormatException, which the
								// outer catch reports as 12.
								float dt=Float.parseFloat(jb2.getString("data"));
								int state=jb2.getInt("state");
								Bloodsugar bloodsugar=new Bloodsugar();
								bloodsugar.setId(id);
								bloodsugar.setUserId(userId);
								bloodsugar.setfId(fId);
								bloodsugar.setType(type);
								bloodsugar.setData(dt);
								bloodsugar.setDatetime(datetime);
								bloodsugar.setDeviceAddress(deviceAddress);
								bloodsugar.setState(state);
								// Records fetched by get are marked with flag 2; getByUploadTime
								// leaves the flag unset.
								bloodsugar.setFlag(2);
								list.add(bloodsugar);
						}
						// 血压
						if (_type==8) {
								String deviceAddress=jb2.getString("deviceAddress");
								int disdata=jb2.getInt("disdata");
								int herdata=jb2.getInt("herdata");
								int sysdata=jb2.getInt("sysdata");
								
								BloodPressure bloodPressure=new BloodPressure();
								bloodPressure.setId(id);
								bloodPressure.setUserId(userId);
								bloodPressure.setfId(fId);
								bloodPressure.setType(type);
								bloodPressure.setDisdata(disdata);
								bloodPressure.setHerdata(herdata);
								bloodPressure.setSysdata(sysdata);
								bloodPressure.setDatetime(datetime);
								bloodPressure.setDeviceAddress(deviceAddress);
								bloodPressure.setFlag(2);
								list.add(bloodPressure);
						}
						// 计步
						if (_type==1) {
								String deviceAddress=jb2.getString("deviceAddress");
								String calorie=jb2.getString("calorie");
								String distance=jb2.getString("distance");
								String steps=jb2.getString("steps");
								String stepsRun=jb2.getString("stepsRun");
								StepsM stepsM=new StepsM();
								stepsM.setId(id);
								stepsM.setUserId(userId);
								stepsM.setfId(fId);
								stepsM.setType(type);
								stepsM.setCalorie(calorie);
								stepsM.setDistance(distance);
								stepsM.setSteps(steps);
								stepsM.setStepsRun(stepsRun);
								stepsM.setDeviceAddress(deviceAddress);
								stepsM.setDatetime(datetime);
								stepsM.setFlag(2);
								list.add(stepsM);
						}
					}
					resObj.data.put(key_data, list);
				}else {
					resObj.setRET_CODE(0);
				}
			} catch (JSONException e) {
				resObj.setRET_CODE(12);
			} catch (NumberFormatException e) {
				resObj.setRET_CODE(12);
			}
		}
		// Hands resObj to handleResponse on the main thread first, then passes the code as the
		// message what to handlerMes.
		handler.sendEmptyMessage(0);
		handlerMes.sendEmptyMessage(resObj.getRET_CODE());
			}
		}).start();
	}
	
	/**
	 * 分享权限<br>
	 * 失败：RET_CODE 0
	 * @param uid 	自己的用户ID
	 * @param fId 	好友ID
	 * @param uid2	好友编号
	 * @param type	和好友关系
	 * @param dataTypes	 数据类型
	 */
	public void Shouq(final int uid,final int fId,final int uid2,final int type,final String dataTypes){
		// Sends fId and the dataTypes string to the Shouquan operation; only RET_CODE is reported,
		// with nothing put into data.
		new Thread(new Runnable() {

			@Override
			public void run() {
				final String SOAP_ACTION = "http://www.healthsvc.example/webservice/HealthDataSev.asmx?op=Shouquan";
				HttpTransportSE ht = new HttpTransportSE(SOAP_ACTION);
				// 使用SOAP1.1协议创建Envelop，版本号110， 获取SOAP请求主体
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// 设置Soap对象
				SoapObject soapObject = new SoapObject("http://ww.healthsvc.example/", "Shouquan");
				// 第一个参数是 namespace ，第二个参数是调用的服务端方法
				soapObject.addProperty("uid", uid); // 第一个参数是访问服务器所需的参数名，即服务器需要接收的参数名称
													// 第二个参数是访问的值
				soapObject.addProperty("fId", fId);
				soapObject.addProperty("uid2", uid2);
				soapObject.addProperty("type", type);
				soapObject.addProperty("dataTypes", dataTypes);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				// 调用WebService
				try {
					ht.call("http://ww.healthsvc.example/Shouquan", envelope);
				} catch (Exception e) {
					Log.e("HealthData_UploadSev:Shouquan", e.toString());
				}
				
				SoapPrimitive response=null;
				try {
					response=(SoapPrimitive)envelope.getResponse();
				} catch (Exception e) {
					Log.e("HealthData_UploadSev:Shouquan", e.toString());
				}
				resObj.setRET_CODE(11);
				if (response!=null) {
					try {
						JSONObject jsonObject=new JSONObject(response.toString());
						int ret_code=jsonObject.getInt("RET_CODE");
						if (ret_code==1) {
							resObj.setRET_CODE(1);
						}else {
							resObj.setRET_CODE(0);
						}
					} catch (JSONException e) {
						resObj.setRET_CODE(12);
					}
				}
				// Same delivery as get: handleResponse on the main thread, then the code to
				// handlerMes.
				handler.sendEmptyMessage(0);
				handlerMes.sendEmptyMessage(resObj.getRET_CODE());
			
			}
			}).start();
		
	}
	
	/**
	分享权限<br>
	 @param uid 自己的用户ID<br>
	 @param uid2 好友编号<br>
	 @param type 关联好友类型<br>
	 @param jsonDataTypes [{"FId":7,"DataTypes":3},{"FId":17,"DataTypes":17},{"FId":27,"DataTypes":2}] <br>
            FId:好友id, DataTypes:好友数据类型<br>      
	 */
	public void Shouq(final int uid,final int uid2,final int type,final String jsonDataTypes){
		// Overload without fId: the per-friend data types travel inside jsonDataTypes, passed as
		// one string to the Shouquan2 operation without being parsed or checked here.
		new Thread(new Runnable() {

			@Override
			public void run() {
				final String SOAP_ACTION = "http://www.healthsvc.example/webservice/HealthDataSev.asmx?op=Shouquan2";
				HttpTransportSE ht = new HttpTransportSE(SOAP_ACTION);
				// 使用SOAP1.1协议创建Envelop，版本号110， 获取SOAP请求主体
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// 设置Soap对象
				SoapObject soapObject = new SoapObject("http://ww.healthsvc.example/", "Shouquan2");
				// 第一个参数是 namespace ，第二个参数是调用的服务端方法
				soapObject.addProperty("uid", uid); // 第一个参数是访问服务器所需的参数名，即服务器需要接收的参数名称
													// 第二个参数是访问的值
				soapObject.addProperty("uid2", uid2);
				soapObject.addProperty("type", type);
				soapObject.addProperty("jsonDataTypes", jsonDataTypes);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				// 调用WebService
				try {
					ht.call("http://ww.healthsvc.example/Shouquan2", envelope);
				} catch (Exception e) {
					// Errors are logged under the same tag as the other Shouq overload.
					Log.e("HealthData_UploadSev:Shouquan", e.toString());
				}
				
				SoapPrimitive response=null;
				try {
					response=(SoapPrimitive)envelope.getResponse();
				} catch (Exception e) {
					Log.e("HealthData_UploadSev:Shouquan", e.toString());
				}
				resObj.setRET_CODE(11);
				if (response!=null) {
					try {
						JSONObject jsonObject=new JSONObject(response.toString());
						int ret_code=jsonObject.getInt("RET_CODE");
						if (ret_code==1) {
							resObj.setRET_CODE(1);
						}else {
							resObj.setRET_CODE(0);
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
	微信公众号授权<br>
 @param uid 用户ID
 @param weixinNO 微信号
 @param jsonDataTypes 格式如下：[ {"FId":7,"DataTypes":3},{"FId":17,"DataTypes":17},{"FId":27,"DataTypes":2}] <br>
FId:好友id DataTypes:好友数据类型
	 */
	public void ShouquanWeixin(final int uid,final String weixinNO,final String jsonDataTypes){
		// Sends uid, the weixin number under the property name weixinNo, and the jsonDataTypes
		// string unchanged; the reply only sets RET_CODE.
		new Thread(new Runnable() {

			@Override
			public void run() {
				final String SOAP_ACTION = "http://www.healthsvc.example/webservice/HealthDataSev.asmx?op=ShouquanWeixin";
				HttpTransportSE ht = new HttpTransportSE(SOAP_ACTION);
				// 使用SOAP1.1协议创建Envelop，版本号110， 获取SOAP请求主体
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// 设置Soap对象
				SoapObject soapObject = new SoapObject("http://ww.healthsvc.example/", "ShouquanWeixin");
				// 第一个参数是 namespace ，第二个参数是调用的服务端方法
				soapObject.addProperty("uid", uid); // 第一个参数是访问服务器所需的参数名，即服务器需要接收的参数名称
													// 第二个参数是访问的值
				soapObject.addProperty("weixinNo", weixinNO);
				soapObject.addProperty("jsonDataTypes", jsonDataTypes);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				// 调用WebService
				try {
					ht.call("http://ww.healthsvc.example/ShouquanWeixin", envelope);
				} catch (Exception e) {
					Log.e("HealthData:ShouquanWeixin", e.toString());
				}
				
				SoapPrimitive response=null;
				try {
					response=(SoapPrimitive)envelope.getResponse();
				} catch (Exception e) {
					Log.e("HealthData:ShouquanWeixin", e.toString());
				}
				resObj.setRET_CODE(11);
				if (response!=null) {
					try {
						JSONObject jsonObject=new JSONObject(response.toString());
						int ret_code=jsonObject.getInt("RET_CODE");
						if (ret_code==1) {
							resObj.setRET_CODE(1);
						}else {
							resObj.setRET_CODE(0);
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
	 * 查看自己绑定的微信公众号列表
	 * @param uid
	 */
	public void getWeixinBindList(final int uid){
		// Parses a list of bound weixin accounts, each with its own ShouqList of friends and data
		// types, into WeixinBind objects stored under key_data.
		new Thread(new Runnable() {

			@Override
			public void run() {
				final String SOAP_ACTION = "http://www.healthsvc.example/webservice/HealthDataSev.asmx?op=getWeixinBindList";
				HttpTransportSE ht = new HttpTransportSE(SOAP_ACTION);
				// 使用SOAP1.1协议创建Envelop，版本号110， 获取SOAP请求主体
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// 设置Soap对象
				SoapObject soapObject = new SoapObject("http://ww.healthsvc.example/", "getWeixinBindList");
				// 第一个参数是 namespace ，第二个参数是调用的服务端方法
				soapObject.addProperty("uid", uid); // 第一个参数是访问服务器所需的参数名，即服务器需要接收的参数名称
													// 第二个参数是访问的值
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				// 调用WebService
				try {
					ht.call("http://ww.healthsvc.example/getWeixinBindList", envelope);
				} catch (Exception e) {
					// Errors from this call are logged under the ShouquanWeixin tag.
					Log.e("HealthData:ShouquanWeixin", e.toString());
				}
				
				SoapPrimitive response=null;
				try {
					response=(SoapPrimitive)envelope.getResponse();
				} catch (Exception e) {
					Log.e("HealthData:ShouquanWeixin", e.toString());
				}
				resObj.setRET_CODE(11);
				if (response!=null) {
					try {
						JSONObject jsonObject=new JSONObject(response.toString());
						int ret_code=jsonObject.getInt("RET_CODE");
						if (ret_code==1) {
							resObj.setRET_CODE(1);
							JSONArray data=jsonObject.getJSONArray("data");
							List<WeixinBind> weixinList=new ArrayList<WeixinBind>();
							for (int i = 0; i < data.length(); i++) {
								JSONObject obj=data.getJSONObject(i);
								// WeiXinNO, WeiXinName and State are required: if any is missing,
								// the JSONException ends the whole reply as 12.
								String WeiXinNO=obj.getString("WeiXinNO");
								String WeiXinName=obj.getString("WeiXinName");
								int State=obj.getInt("State");
								List<HShouq> shouqList=new ArrayList<HShouq>();
								// ShouqList is optional: a missing array or a bad entry is
								// swallowed, the entries parsed before it are kept (possibly
								// none), and the bind is still added.
								try {
									JSONArray ShouqArray=obj.getJSONArray("ShouqList");
									for (int j = 0; j < ShouqArray.length(); j++) {
										JSONObject shouqObj=ShouqArray.getJSONObject(j);
										long FId=shouqObj.getLong("FId");
										String FName=shouqObj.getString("FName");
										int DataTypes=shouqObj.getInt("DataTypes");
										HShouq shouq=new HShouq();
										shouq.setDataTypes(DataTypes);
										shouq.setfId(FId);
										shouq.setfName(FName);
										// uid comes from the request argument, not from the reply.
										shouq.setUid(uid);
										shouqList.add(shouq);
									}
								} catch (Exception e) {
								}
								WeixinBind bind=new WeixinBind();
								bind.setShouqList(shouqList);
								bind.setState(State);
								bind.setWeixinName(WeiXinName);
								bind.setWeixinNO(WeiXinNO);
								weixinList.add(bind);
							}
							// An empty data array stores an empty list.
							resObj.data.put(key_data, weixinList);
						}else {
							resObj.setRET_CODE(0);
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
	 * 解除与微信号的绑定关系，取消授权<br>
	 * @param uid 用户ID
	 * @param weixinNO 微信号
	 */
	public void Weix_unbind(final int uid,final String weixinNO){
		// Sends uid and weixinNo to the weixin_unbind operation; like the Shouq methods, it
		// reports only RET_CODE.
		new Thread(new Runnable() {

			@Override
			public void run() {
				final String SOAP_ACTION = "http://www.healthsvc.example/webservice/HealthDataSev.asmx?op=weixin_unbind";
				HttpTransportSE ht = new HttpTransportSE(SOAP_ACTION);
				// 使用SOAP1.1协议创建Envelop，版本号110， 获取SOAP请求主体
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// 设置Soap对象
				SoapObject soapObject = new SoapObject("http://ww.healthsvc.example/", "weixin_unbind");
				// 第一个参数是 namespace ，第二个参数是调用的服务端方法
				soapObject.addProperty("uid", uid);
				soapObject.addProperty("weixinNo", weixinNO);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				// 调用WebService
				try {
					ht.call("http://ww.healthsvc.example/weixin_unbind", envelope);
				} catch (Exception e) {
					Log.e("HealthData:weixin_unbind", e.toString());
				}
				
				SoapPrimitive response=null;
				try {
					response=(SoapPrimitive)envelope.getResponse();
				} catch (Exception e) {
					Log.e("HealthData:weixin_unbind", e.toString());
				}
				resObj.setRET_CODE(11);
				if (response!=null) {
					try {
						JSONObject jsonObject=new JSONObject(response.toString());
						int ret_code=jsonObject.getInt("RET_CODE");
						if (ret_code==1) {
							resObj.setRET_CODE(1);
						}else {
							resObj.setRET_CODE(0);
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
	 * Implemented by subclasses; it receives the shared resObj on the caller's thread from upLoad2
	 * and getByUploadTime, and on the main thread from the other methods.
	 */
	public abstract void handleResponse(ResObj resObj);
	
	/**
	 * Inner, non-static class, so each instance belongs to a HealthDataSev; before any call
	 * getRET_CODE returns 0, the same value as a failure reported by the service.
	 */
	public class ResObj{
		private int RET_CODE;
		/**
		 * Keys written by this class are key_uploadTime and key_data; setData replaces the whole
		 * map, and later calls then write into the new map.
		 */
		private Map<String, Object> data=new HashMap<String, Object>();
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
