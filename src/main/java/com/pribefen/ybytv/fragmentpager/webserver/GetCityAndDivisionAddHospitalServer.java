/*
 * Fetches one page of hospitals and the services each one offers from the getHosSevList SOAP
 * service, and the department and city (or country) filter lists when asked. excute sends the
 * constructor's filter values on a background thread and parses the JSON string in the SOAP reply
 * into a JiuYiLvSeTongDaoModel. The result goes into the shared resObj, which is then handed to
 * the subclass's handleResponse on the main thread through the handler. RET_CODE in resObj tells
 * the caller which case occurred: 0 before a reply, 2 after a transport error, otherwise the
 * server's own code.
 */
package com.pribefen.ybytv.fragmentpager.webserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.fragmentpager.mode.CityModel;
import com.pribefen.ybytv.fragmentpager.mode.DepartmentMode;
import com.pribefen.ybytv.fragmentpager.mode.HospitalModel;
import com.pribefen.ybytv.fragmentpager.mode.ServiceModel;
import com.pribefen.ybytv.fragmentpager.mode.bigmodel.JiuYiLvSeTongDaoModel;
import com.pribefen.ybytv.webservice.BaseServer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 得到营业供应的科室 城市 相应的列表
 */
public abstract class GetCityAndDivisionAddHospitalServer extends BaseServer{
	
	int categoryId;
	int pageSize;
	int page;
	int departId;
	int countryId;
	int cityId;
	Context context;
	/**
	 * One result object is made per instance and reused by every excute call, so a second call
	 * overwrites the values of the first.
	 */
	private ResObj resObj;
	
	/**
	 * Bound to the main looper, so handleResponse runs on the UI thread whatever the thread that
	 * sends the message.
	 */
	private Handler handler;
	public GetCityAndDivisionAddHospitalServer(Context context,int categoryId,int page,int pageSize,int departId,int countryId,int cityId)
	{
		this.categoryId=categoryId;
		this.pageSize=pageSize;
		this.page=page;
		this.departId=departId;
		this.countryId=countryId;
		this.cityId=cityId;
		this.context=context;
		resObj=new ResObj();
		 handler=new Handler(Looper.getMainLooper())
		{

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				handleResponse(resObj);
			}
			
		};
	}
	public abstract void handleResponse(ResObj resObj);
	/**
	 * Returns at once; the request and parsing run on a new thread, and the outcome arrives later
	 * through handleResponse.
	 */
	public void excute()
	{
		new Thread(new Runnable() {
			
			@Override
			public void run() {
		        String url = "http://www.tvhealth.example/webservice/JKServiceSev.asmx?op=getHosSevList";  
		        HttpTransportSE ht = new HttpTransportSE(url);  
		        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		        String method="getHosSevList";
		        String namespace="http://service.example/";
		        SoapObject soapObject = new SoapObject(namespace, method); 
		        soapObject.addProperty("categoryId",categoryId);
		        soapObject.addProperty("page",page);
		        soapObject.addProperty("pageSize",pageSize);
		        soapObject.addProperty("departId",departId);
		        soapObject.addProperty("countryId",countryId);
		        soapObject.addProperty("cityId",cityId);

		        // dotNet makes ksoap2 encode the request the way an ASP.NET .asmx service expects.
		        envelope.dotNet = true;  
		        envelope.setOutputSoapObject(soapObject);  
		        // Reset before each request, so a stale code from an earlier call does not survive
		        // a new one.
		        resObj.setRET_CODE(0);
		        try {  
		             ht.call(namespace+method, envelope);

		        } catch (Exception e) {  
		            Log.e("GetCityAndDivisionAddHospitalServer", e.toString());
		            resObj.setRET_CODE(2);
		        } 
		        // If no reply can be read, se stays null and the code set so far (0, or 2 after a
		        // transport error) is delivered unchanged.
		        SoapPrimitive se=null;
		        try{
		        	 se= (SoapPrimitive) envelope.getResponse(); 
		        }catch(Exception e)
		        {
		        	 Log.e("GetCityAndDivisionAddHospitalServer", e.toString());
		        }  
		         if(se!=null)
		         {
		        	 try {
						JSONObject response=new JSONObject(se.toString());
						int retCode=response.getInt("RET_CODE");
						resObj.setRET_CODE(retCode);
						// A nonzero server code is the one that leads to parsing the list data; a
						// zero code is passed on with no lists.
						if(retCode!=0)
						{
							JiuYiLvSeTongDaoModel jylstd=new JiuYiLvSeTongDaoModel();
							ArrayList<ServiceModel> serverList=new ArrayList<ServiceModel>();
							ArrayList<HospitalModel> hospitalList=new ArrayList<HospitalModel>();
							ArrayList<CityModel> cityList=new ArrayList<CityModel>();
							ArrayList<DepartmentMode> departmentList=new ArrayList<DepartmentMode>();
							//解析科室的
							 if(departId==-1)
							 {
								 // The department list and default department are read only when
								 // the caller passed -1 for departId.
								 int defaultDepartId=response.getInt("defaultDepartId");
								 resObj.setDefaultDepartId(defaultDepartId);
								 JSONArray dep=response.getJSONArray("departs");
								 for(int i=0;i<dep.length();i++)
								 {
									JSONObject json= dep.getJSONObject(i);
									DepartmentMode dm=new DepartmentMode();
									dm.setDepartName(json.getString("departName"));
									dm.setDepartNameId(json.getInt("id"));
									departmentList.add(dm);
								 }
								 
							 }
							 
							 // The country list below is read only when the city block throws, for
							 // example when cityId is -1 but the reply has no "citys" or
							 // "defaultCityId".
							 try
							 {
								 //解析城市的
								 if(cityId==-1)
								 {
									 int defaultCityId=response.getInt("defaultCityId");
									 resObj.setDefaultCityId(defaultCityId);
									 JSONArray citys=response.getJSONArray("citys");
									 for(int i=0;i<citys.length();i++)
									 {
										JSONObject json= citys.getJSONObject(i);
										CityModel cm=new CityModel();
										cm.setCityId(json.getInt("cityId"));
										// Records the position of the default city in cityList; if
										// no city matches, defaultCityIndex keeps its earlier
										// value, 0 on a fresh object.
										if(defaultCityId==json.getInt("cityId"))
										{
											resObj.setDefaultCityIndex(i);
										}
										cm.setCityName(json.getString("cityName"));
										cityList.add(cm);
									 }
									 
								 }
							
							 }catch(Exception e)
							 {
								 e.printStackTrace();
								 //解析国家的
								 if(countryId==-1)
								 {
									 JSONArray country=response.getJSONArray("countrys");
									 for(int i=0;i<country.length();i++)
									 {
										JSONObject json= country.getJSONObject(i);
										CityModel cm=new CityModel();
										cm.setCityId(json.getInt("countryId"));
										cm.setCityName(json.getString("countryName"));
										cityList.add(cm);
									 }
								 }
								 
							 }
							
							 //解析医院的
							 JSONArray hosList=response.getJSONArray("hosList");
							 // Any missing key here throws to the outer catch, which sets the code
							 // back to 0 and leaves fblist as it was.
							 for(int i=0;i<hosList.length();i++)
							 {
								 JSONObject json= hosList.getJSONObject(i);
								 HospitalModel hm=new HospitalModel();
								 hm.setHosFeature(json.getString("hosFeature"));
								 // Icon paths in the reply are relative, so the site host is
								 // prepended to make a full URL.
								 hm.setHosIco("http://www.tvhealth.example/"+json.getString("hosIco"));
								 hm.setId(json.getInt("id"));
								 hm.setHosName(json.getString("hosName"));
								 JSONArray serviceList=json.getJSONArray("serviceList");
								 // A new list per hospital, so each HospitalModel keeps only its
								 // own services.
								 serverList=new ArrayList<ServiceModel>();
								 for(int j=0;j<serviceList.length();j++)
								 {
									 //解析服务的
									 json=serviceList.getJSONObject(j);
									 ServiceModel sm=new ServiceModel();
									 sm.setFuwu_id(json.getInt("id"));
									 sm.setSevIco("http://www.tvhealth.example/"+json.getString("sevIco"));
									 sm.setSevName(json.getString("sevName"));
									 sm.setSevPriceNow("\uffe5"+(int)json.getDouble("sevPriceNow")+"元");
									 
									 sm.setSevPriceOriginal("\uffe5"+(int)json.getDouble("sevPriceOriginal")+"元");
									 // Semicolons in the tip text become line breaks for display.
									 sm.setSevTips1(json.getString("sevTips1").replaceAll(";", "\n"));
									 serverList.add(sm);
								 }
								 hm.setServerList(serverList);;
								 hospitalList.add(hm);
							 }
							 jylstd.setCityList(cityList);
							 jylstd.setDepartmentList(departmentList);
							 jylstd.setHospitalList(hospitalList);
							 // serverList holds the services of the last hospital parsed, or an
							 // empty list when hosList is empty.
							 jylstd.setServerList(serverList);
							 resObj.setFblist(jylstd);

						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any parse failure, after a nonzero code was stored, reports 0 to the
						// caller.
						resObj.setRET_CODE(0);
					} 
		        	 
		         }
		         // Sent on every path, so handleResponse is always called once per excute.
		         handler.sendEmptyMessage(0);
			}
		}).start();
		
	}
	public class ResObj
	{
		private int RET_CODE;
		JiuYiLvSeTongDaoModel fblist;
		/**
		 * Index into the parsed city list, set only when cityId was -1.
		 */
		int defaultCityIndex;
		
		int defaultDepartId;
		int defaultCityId;
		

		public int getDefaultCityIndex() {
			return defaultCityIndex;
		}
		public void setDefaultCityIndex(int defaultCityIndex) {
			this.defaultCityIndex = defaultCityIndex;
		}
		public int getDefaultDepartId() {
			return defaultDepartId;
		}
		public void setDefaultDepartId(int defaultDepartId) {
			this.defaultDepartId = defaultDepartId;
		}
		public int getDefaultCityId() {
			return defaultCityId;
		}
		public void setDefaultCityId(int defaultCityId) {
			this.defaultCityId = defaultCityId;
		}
		public JiuYiLvSeTongDaoModel getFblist() {
			return fblist;
		}
		public void setFblist(JiuYiLvSeTongDaoModel fblist) {
			this.fblist = fblist;
		}
		public int getRET_CODE() {
			return RET_CODE;
		}
		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}
		
	}
}
