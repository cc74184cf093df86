/*
 * Fetches one page of overseas services and the list of countries to filter by from the
 * getHaiWaiService SOAP service. excute posts page, pageSize, orgId and countryId on a background
 * thread, parses the JSON under "data", and fills the shared resObj with the country list, the
 * default country's position, and the services grouped four to a row. A main-looper handler then
 * passes resObj to the subclass's handleResponse. RET_CODE follows the same rule as the other
 * services: 0 before a reply, 2 on a transport error, otherwise the server's code, reset to 0 if
 * parsing fails.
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
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 得到其他主页面里面查询的需要的字段
 */
public abstract class GetHaiWaiService extends BaseServer{
	
	int style;
	int version;
	int page;
	int countryId;
	int pageSize;
	int orgId;
	Context context;
	private Handler handler;
	private ResObj resObj;
	public GetHaiWaiService(Context context,int page,int pageSize,int orgId,int countryId)
	{
		this.page=page;
		this.pageSize=pageSize;
		this.orgId=orgId;
		this.countryId=countryId;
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
	/**
	 * Holds the row being filled while sevList is parsed; as a field it outlives the loop and the
	 * call.
	 */
	OtherServicesModel[] otherServerArray;
	public abstract void handleResponse(ResObj resObj);
	public void excute()
	{
		new Thread(new Runnable() {
			
			@Override
			public void run() {
		        String url = "http://www.tvhealth.example/webservice/JKServiceSev.asmx?op=getHaiWaiService";  
		        HttpTransportSE ht = new HttpTransportSE(url);  
		        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		        
		        String method="getHaiWaiService";
		        String namespace="http://service.example/";
		        SoapObject soapObject = new SoapObject(namespace, method); 
		        soapObject.addProperty("page", page);
		        soapObject.addProperty("pageSize", pageSize);
		        soapObject.addProperty("orgId", orgId);
		        soapObject.addProperty("countryId ", countryId);
		        envelope.dotNet = true;  
		        envelope.setOutputSoapObject(soapObject);  
		        // Reset on each call because resObj is shared by every excute on this instance.
		        resObj.setRET_CODE(0);
		        try {  
		             ht.call(namespace+method, envelope);

		        } catch (Exception e) {  
		            Log.e("getOtherService", e.toString());
		            resObj.setRET_CODE(2);
		        } 
		        SoapPrimitive se=null;
		        try{
		        	 se= (SoapPrimitive) envelope.getResponse(); 
		        }catch(Exception e)
		        {
		        	 Log.e("getOtherService", e.toString());
		        }  
		         if(se!=null)
		         {
		        	 try {
						JSONObject response=new JSONObject(se.toString());
						int retCode=response.getInt("RET_CODE");
						resObj.setRET_CODE(retCode);
						if(retCode!=0)
						{

							 //解析成功
							 JSONObject jsonobject=response.getJSONObject("data");
							 ArrayList<CityModel> cityList=new ArrayList<CityModel>();
							 ArrayList<OtherServicesModel[]> serverList =new ArrayList<OtherServicesModel[]>();
							//解析整体的
							 JSONArray countrys=jsonobject.getJSONArray("countrys");
							
							 // Countries are stored as CityModel objects, and the default id is
							 // matched against countryId to find its index.
							 int defaultCityId=jsonobject.getInt("defaultCityId");
							 resObj.setDefaultCityId(defaultCityId);
						
							 for(int i=0;i<countrys.length();i++)
							 {
								JSONObject json= countrys.getJSONObject(i);
								CityModel cm=new CityModel();
								cm.setCityId(json.getInt("countryId"));
								// If no country matches, defaultCityIndex keeps its previous
								// value, 0 on a fresh object.
								if(defaultCityId==json.getInt("countryId"))
								{
									resObj.setDefaultCityIndex(i);
								}
								cm.setCityName(json.getString("countryName"));
								cityList.add(cm);
							 }
							 resObj.setCityList(cityList);
							 JSONArray selService=jsonobject.getJSONArray("sevList");
							 for(int i=0;i<selService.length();i++)
							 {
								JSONObject json= selService.getJSONObject(i);
								OtherServicesModel otherServer=new OtherServicesModel();
								
								
								// The country field is a semicolon-separated list and becomes one
								// array element per country.
								otherServer.setCitys(json.getString("country").split(";"));
								otherServer.setId(json.getInt("id"));
								otherServer.setSevIco(json.getString("sevIco"));
								otherServer.setSevIntroduction(json.getString("sevIntroduction"));
								otherServer.setSevProIntroduction(json.getString("sevProIntroduction"));
								// Each semicolon-separated picture path gets the site host
								// prepended, e.g. "a.jpg;b.jpg" becomes two full URLs.
								String[] s=json.getString("sevIntroPic").split(";");
								for(int j=0;j<s.length;j++)
								{
									s[j]="http://www.tvhealth.example/"+s[j];
								}
								otherServer.setSevIntroPic(s);
								otherServer.setTopTxt(json.getString("topTxt"));
								otherServer.setSevName(json.getString("sevName"));
								
								otherServer.setSevOrgIntroduction(json.getString("sevOrgIntroduction"));
								// Only the current price gets the currency sign and 元; the
								// original price is stored as sent.
								otherServer.setSevPriceNow("\uffe5"+json.getString("sevPriceNow")+"元");
								otherServer.setSevPriceOriginal(json.getString("sevPriceOriginal"));
								// The telephone shown joins sevTel and sevZhuanjie with no
								// separator; sevZhuanjie is also stored on its own below.
								otherServer.setSevTel(json.getString("sevTel")+json.getString("sevZhuanjie"));
								otherServer.setSevTime(json.getString("sevTime"));
								s=json.getString("sevTopPic").split(";");
								for(int j=0;j<s.length;j++)
								{
									s[j]="http://www.tvhealth.example/"+s[j];
								}
								otherServer.setSevTopPic(s);
								otherServer.setSevZhuanjie(json.getString("sevZhuanjie"));
								otherServer.setSevOrgName(json.getString("sevOrgName"));
								// Groups services into rows of four: index 0 starts a row, 1 to 3
								// fill it, and each later multiple of four first adds the full
								// row. With 6 services the rows are [s0..s3] and [s4, s5, null,
								// null].
								if(i%4==0)
								{
									if(i>2)
									{
										serverList.add(otherServerArray);
									}
									otherServerArray=new OtherServicesModel[4];
									otherServerArray[0]=otherServer;
								}else
								{
									otherServerArray[i%4]=otherServer;

								}
								// The last service adds the current row, whether or not it is
								// full; with an empty sevList no row is added.
								if(i==selService.length()-1)
								{
									serverList.add(otherServerArray);
								}
							 }
							 // Stored only after every service parsed; a failure partway leaves
							 // any earlier serverList in place.
							 resObj.setServerList(serverList);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A parse error after a nonzero code was stored reports 0, though the
						// country list may already have been replaced.
						resObj.setRET_CODE(0);
					} 
		        	 
		         }
		         handler.sendEmptyMessage(0);
			}
		}).start();
		
	}
	public class ResObj
	{
		private int RET_CODE;
		ArrayList<CityModel> cityList;
		ArrayList<OtherServicesModel[]> serverList;
		int defaultCityIndex;
		
		int defaultCityId;
		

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
