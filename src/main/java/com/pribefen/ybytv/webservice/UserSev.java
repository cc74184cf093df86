/*
 * Talks to a SOAP 1.1 user-data web service: logging in three ways, adding, updating and deleting
 * family members, setting an avatar, moving data between accounts and finishing a registration.
 * Each method builds a request from its arguments, posts it, reads the single text result, parses
 * it as JSON and writes a result code plus any extracted values into one shared ResObj. The result
 * codes are 1 success, 0 server refusal, 11 no response and 12 unparsable reply. login and loginTV
 * do the network work on the calling thread and call handleResponse directly. The other methods
 * run on a new thread and reach handleResponse through a main-Looper Handler.
 */
package com.pribefen.ybytv.webservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.config.Constant;
import com.pribefen.ybytv.models.AppInfo;
import com.pribefen.ybytv.models.UserFamily;
import com.pribefen.ybytv.models.UserM;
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
 * Subclasses supply handleResponse and read their results from the ResObj it receives. All methods
 * of one instance write into the same resObj, so a subclass sees only the state left by the latest
 * write.
 */
public abstract class UserSev extends BaseServer {

	/**
	 * These keys index ResObj.data, and each method puts only the keys it extracts. Nothing here
	 * clears the map, so an entry written by an earlier call stays visible after a later call that
	 * does not overwrite it.
	 */
	public static final String k_user="k_user";
	public static final String k_uid="k_uid";
	public static final String k_fId="k_fId";
	public static final String k_lastUpdateTime="k_lastUpdateTime";
	public static final String k_loginInfo="k_loginInfo";
	public static final String k_avatar="k_avatar";
	
	/**
	 * Password login that blocks the caller until the reply is parsed, then calls handleResponse
	 * itself. The result code follows the flow below: it starts at 11, becomes 1, 0 or 12 once a
	 * reply arrives, and the user object is added only when every user field parses.
	 */
	public void login(String uTel,String uPwd,int ustate,String uUpdateTime)
	{
		String ui_packageName="";
		String ui_versionCode="";
		String ui_versionName="";
		
		// Launcher details are optional; when no AppInfo is set, the three ui_ properties go out
		// as empty strings.
		AppInfo Laucher=MyApplication.instance.Laucher;
		if(Laucher!=null)
		{
			// Appending an empty string turns each value into text; a null package or version name
			// becomes the literal text "null", not an empty string.
			ui_packageName=Laucher.getPackageName()+"";
			ui_versionCode=Laucher.getVersionCode()+"";
			ui_versionName=Laucher.getVersionName()+"";
		}
		
		 final  String METHOD_NAME = "login4";

		    // 命名空间
		    final  String SERVICE_NS = "http://eee.cn/";
		    
		    // A new transport is created per call, and the op query parameter repeats the method
		    // name used for the SOAP action below.
		    final HttpTransportSE ht = new HttpTransportSE("http://www.health-service.example/webservice/UserData.asmx?op="+METHOD_NAME);
		    
		    // 使用SOAP1.1协议创建Envelop 对象
		    SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		    // 实例化SoapObject对象
		    SoapObject soapObject = new SoapObject(SERVICE_NS, METHOD_NAME);
		    soapObject.addProperty("uTel", uTel);
		    soapObject.addProperty("uPwd", uPwd);
		    soapObject.addProperty("deviceType",2);
		    soapObject.addProperty("ustate",ustate);
		    soapObject.addProperty("uUpdateTime",uUpdateTime);
		    // Device code, device info and app version come from the application singleton at call
		    // time, so they must be set before login is called.
		    soapObject.addProperty("TVCode", MyApplication.instance.dvCode);
		    soapObject.addProperty("TVInfo",  MyApplication.instance.dvInfo);
		    soapObject.addProperty("appId", Constant.appID);
		    soapObject.addProperty("appVersion", MyApplication.instance.versionM.getVname());
		    
		    soapObject.addProperty("ui_packageName", ui_packageName);
		    soapObject.addProperty("ui_versionCode", ui_versionCode);
		    soapObject.addProperty("ui_versionName", ui_versionName);
		    

		    // 必须写 对Soap Body对象进行序列化操作
		    envelop.dotNet = true;
		    // 将soapObject对象设置为SoapSerializationEnvelope对象的传出SOAP消息
		    envelop.setOutputSoapObject(soapObject);

		    // 调用 webService 接口
		    try {
		      // The SOAP action is the namespace followed by the method name. A transport failure
		      // is only logged, and execution continues so the reply check below still reports a
		      // code.
		      ht.call(SERVICE_NS + METHOD_NAME, envelop);
		    } catch (Exception e) {
		      Log.e("UserSev", e.toString());
		    }
		    SoapPrimitive object = null;
		    // 获取 返回结果
		    try {
		      // If the call failed or the reply is not a primitive, the cast or read throws, the
		      // error is logged and object stays null.
		      object = (SoapPrimitive) envelop.getResponse();

		    } catch (Exception e) {
		      Log.e("UserSev", e.toString());

		    }
		    // 11 is the default, kept whenever no usable reply arrived.
		    resObj.setRET_CODE(11);
		    if (object != null) {
		      JSONObject jsonObject; 
			try {
				jsonObject = new JSONObject(object.toString());
			
				// A missing or non-numeric RET_CODE throws JSONException and ends in code 12 at
				// the outer catch.
				int code = jsonObject.getInt("RET_CODE");
				if(code==1)
				{
					resObj.setRET_CODE(1);
					// In this login the uid comes from the top level of the reply, not from the
					// user object.
					int uid=jsonObject.getInt("UID");
					String loginInfo=jsonObject.getString("loginInfo");
					resObj.data.put(k_uid, uid);
					resObj.data.put(k_loginInfo, loginInfo);
					
					// This inner try isolates user parsing, so uid and loginInfo already placed in
					// data survive even if a user field is missing.
					try{
						UserM user=new UserM();
						JSONObject userObj=jsonObject.getJSONObject("user");
						// The birthday string is handed to TimeHelper, and its Calendar result is
						// stored on the user as is.
						Calendar _uAge = TimeHelper.fromDateStr(userObj.getString("_uAge"));
						int _uHeight = userObj.getInt("_uHeight");
						String _uLoginName =userObj.getString("_uLoginName");
						int  _uSex = userObj.getInt("_uSex");
						String _uUpdateTime = userObj.getString("_uUpdateTime");
						int _uWeight = userObj.getInt("_uWeight");
						String _utel=userObj.getString("_utel");
						String avatar = userObj.getString("avatar");
						int registedFlag=userObj.getInt("registedFlag");
						int loginNum=userObj.getInt("loginNum");
						// Money values are read as doubles and narrowed to float; for example 12.5
						// becomes 12.5f, while values with more digits than a float holds are
						// rounded.
						float moneyAccount=(float)userObj.getDouble("moneyAccount");
						float moneyGrand=(float)userObj.getDouble("moneyGrand");
						
							// A missing or malformed familyList is swallowed silently: the user is
							// still built and stored, just without a family list set.
							try {
								JSONArray familyListArr=userObj.getJSONArray("familyList");
								
								List<UserFamily> familyList=new ArrayList<UserFamily>();
								for (int i = 0; i < familyListArr.length(); i++) {
								JSONObject familyObj=familyListArr.getJSONObject(i);
								
								UserFamily family=new UserFamily();
								long FId =familyObj.getLong("FId");
								// Names are trimmed, so " Ann " is stored as "Ann"; a null name is
								// not possible here because getString throws first.
								String FName =familyObj.getString("FName").trim();
							     String FBirthday =familyObj.getString("FBirthday");
								int FGender =familyObj.getInt("FGender");
								float FHeight =(float)familyObj.getDouble("FHeight");
								float FWeigh =(float)familyObj.getDouble("FWeight");
								
								family.setfId(FId);
								family.setfName(FName);
								// Each family member is tied to the logged-in uid, since the reply
								// entries carry no owner id of their own.
								family.setUid(uid);
								family.setfBirth(FBirthday);
								family.setfGender(FGender);
								family.setfHeight(FHeight);
								family.setfWeight(FWeigh);
								
								familyList.add(family);
								}
								
								user.setFamilyList(familyList);
							} catch (Exception e) {
								
							}
							
						
						user.setAvatar(avatar);
						user.setBirthday(_uAge);
						user.setGender(_uSex);
						user.setHeight(_uHeight);
						user.setId(uid);
						user.setLastUpadteBaseinfo(_uUpdateTime);
						user.setTel(_utel);
						user.setuName(_uLoginName);
						user.setWeight(_uWeight);
						user.setRegistedFlag(registedFlag);
						user.setLoginNum(loginNum);
						user.setMoneyAccount(moneyAccount);
						user.setMoneyGrand(moneyGrand);
						
						// The user object is stored only after every required field parsed; any
						// earlier getX failure skips this put.
						resObj.data.put(k_user, user);
						
					}
					catch(Exception e)
					{
						e.printStackTrace();
						// After a user-parsing failure the code drops to 12 only if a user object
						// was present; with no user key the result stays 1 with just uid and
						// loginInfo.
						if (jsonObject.has("user")) {
							resObj.setRET_CODE(12);
						}
					}
				}
				else
				{
					// Any server code other than 1, such as 0 or 3, is reported as 0.
					resObj.setRET_CODE(0);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				// Reaching here means the reply text was not JSON, or RET_CODE or a top-level
				// field was missing, so the call is reported as unparsable.
				resObj.setRET_CODE(12);
				
			}
		   
			
		    }
		    // Runs on the calling thread, unlike the threaded methods, which go through handler.
		    handleResponse(resObj);
	}
	
	
	/**
	 * Device-based login that blocks the caller and reports through handleResponse directly, like
	 * login. Here the version is passed in rather than read from the application, and the uid
	 * comes from the user object.
	 */
	public void loginTV(String TVCode,String TVInfo,String appVersion  ){
		String ui_packageName="";
		String ui_versionCode="";
		String ui_versionName="";
		
		AppInfo Laucher=MyApplication.instance.Laucher;
		if(Laucher!=null)
		{
			ui_packageName=Laucher.getPackageName()+"";
			ui_versionCode=Laucher.getVersionCode()+"";
			ui_versionName=Laucher.getVersionName()+"";
		}
		
		 final  String METHOD_NAME = "TV_login4";

		    // 命名空间
		    final  String SERVICE_NS = "http://eee.cn/";
		    
		    final HttpTransportSE ht = new HttpTransportSE("http://www.health-service.example/webservice/UserData.asmx?op="+METHOD_NAME);
		    
		    // 使用SOAP1.1协议创建Envelop 对象
		    SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		    // 实例化SoapObject对象
		    SoapObject soapObject = new SoapObject(SERVICE_NS, METHOD_NAME);
		    soapObject.addProperty("TVCode",TVCode);
		    soapObject.addProperty("TVInfo",TVInfo);
		    soapObject.addProperty("appId", Constant.appID);
		    soapObject.addProperty("appVersion", appVersion);
		    
		    soapObject.addProperty("ui_packageName", ui_packageName);
		    soapObject.addProperty("ui_versionCode", ui_versionCode);
		    soapObject.addProperty("ui_versionName", ui_versionName);

		    // 必须写 对Soap Body对象进行序列化操作
		    envelop.dotNet = true;
		    // 将soapObject对象设置为SoapSerializationEnvelope对象的传出SOAP消息
		    envelop.setOutputSoapObject(soapObject);

		    // 调用 webService 接口
		    try {
		      ht.call(SERVICE_NS + METHOD_NAME, envelop);
		    } catch (Exception e) {
		      Log.e("UserSev:TV_login", e.toString());
		    }
		    SoapPrimitive object = null;
		    // 获取 返回结果
		    try {
		      object = (SoapPrimitive) envelop.getResponse();

		    } catch (Exception e) {
		      Log.e("UserSev:TV_login", e.toString());

		    }
		    // Same code scheme as login: 11 until a reply parses.
		    resObj.setRET_CODE(11);
		    if (object != null) {
		      JSONObject jsonObject; 
			try {
				jsonObject = new JSONObject(object.toString());
			
				int code = jsonObject.getInt("RET_CODE");
				if(code==1)
				{
					resObj.setRET_CODE(1);
					// Code 1 is set before loginInfo is read, so a reply with RET_CODE 1 but no
					// loginInfo still ends as 12 through the outer catch.
					String loginInfo=jsonObject.getString("loginInfo");
					resObj.data.put(k_loginInfo, loginInfo);
					
					try{
						UserM user=new UserM();
						JSONObject userObj=jsonObject.getJSONObject("user");
						// The uid is read from the user object's _uId; if it is absent, the inner
						// catch sets 12 and no user is stored.
						int uid=userObj.getInt("_uId");
						Calendar _uAge = TimeHelper.fromDateStr(userObj.getString("_uAge"));
						int _uHeight = userObj.getInt("_uHeight");
						String _uLoginName =userObj.getString("_uLoginName");
						int  _uSex = userObj.getInt("_uSex");
						String _uUpdateTime = userObj.getString("_uUpdateTime");
						int _uWeight = userObj.getInt("_uWeight");
						String _utel=userObj.getString("_utel");
						String avatar = userObj.getString("avatar");
						int registedFlag=userObj.getInt("registedFlag");
						int loginNum=userObj.getInt("loginNum");
						float moneyAccount=(float)userObj.getDouble("moneyAccount");
						float moneyGrand=(float)userObj.getDouble("moneyGrand");
						
							try {
								JSONArray familyListArr=userObj.getJSONArray("familyList");
								
								List<UserFamily> familyList=new ArrayList<UserFamily>();
								for (int i = 0; i < familyListArr.length(); i++) {
								JSONObject familyObj=familyListArr.getJSONObject(i);
								
								UserFamily family=new UserFamily();
								long FId =familyObj.getLong("FId");
								String FName =familyObj.getString("FName").trim();
							     String FBirthday =familyObj.getString("FBirthday");
								int FGender =familyObj.getInt("FGender");
								float FHeight =(float)familyObj.getDouble("FHeight");
								float FWeigh =(float)familyObj.getDouble("FWeight");
								
								family.setfId(FId);
								family.setfName(FName);
								family.setUid(uid);
								family.setfBirth(FBirthday);
								family.setfGender(FGender);
								family.setfHeight(FHeight);
								family.setfWeight(FWeigh);
								
								familyList.add(family);
								}
								
								user.setFamilyList(familyList);
							} catch (Exception e) {
								
							}
							
						
						user.setAvatar(avatar);
						user.setBirthday(_uAge);
						user.setGender(_uSex);
						user.setHeight(_uHeight);
						user.setId(uid);
						user.setLastUpadteBaseinfo(_uUpdateTime);
						user.setTel(_utel);
						user.setuName(_uLoginName);
						user.setWeight(_uWeight);
						user.setRegistedFlag(registedFlag);
						user.setLoginNum(loginNum);
						user.setMoneyAccount(moneyAccount);
						user.setMoneyGrand(moneyGrand);
						
						resObj.data.put(k_user, user);
						
					}
					catch(Exception e)
					{
						Log.e("Login", e.toString());
						// Unlike login, any user-parsing failure here forces 12, whether or not a
						// user key existed.
						resObj.setRET_CODE(12);
					}
				}
				else
				{
					resObj.setRET_CODE(0);
				}
				
			} catch (JSONException e) {
				resObj.setRET_CODE(12);
				
			}
		   
			
		    }
		    // handleResponse sees the code and data written just above on this same thread.
		    handleResponse(resObj);
	}
	
	
	/**
	 * Scan-based login that runs on its own thread and reports on the main thread through handler.
	 * The mac argument is sent as the qrcode property, and the caller supplies appId instead of
	 * the shared constant.
	 */
	public void loginUseSweep(final String mac,final  String TVCode,final String TVInfo,final int appId,final String appVersion)
	{
		String ui_packageName="";
		String ui_versionCode="";
		String ui_versionName="";
		
		AppInfo Laucher=MyApplication.instance.Laucher;
		if(Laucher!=null)
		{
			ui_packageName=Laucher.getPackageName()+"";
			ui_versionCode=Laucher.getVersionCode()+"";
			ui_versionName=Laucher.getVersionName()+"";
		}
		
		// The anonymous Runnable may only capture effectively final locals; the ui_ variables are
		// reassigned above, so final copies are taken here.
		final String packageName=ui_packageName;
		final String versionCode=ui_versionCode;
		final String versionName=ui_versionName;
		
		
		// The request runs off the calling thread, so this method returns at once and results
		// arrive later through handleResponse.
		new Thread(new Runnable() {
			
			public void run() {
				 final  String METHOD_NAME = "QrcodeLogin_tryLogin3";

				    // 命名空间
				    final  String SERVICE_NS = "http://eee.cn/";
				    
				    final HttpTransportSE ht = new HttpTransportSE("http://www.health-service.example/webservice/UserData.asmx?op="+METHOD_NAME);
				    
				    // 使用SOAP1.1协议创建Envelop 对象
				    SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				    // 实例化SoapObject对象
				    SoapObject soapObject = new SoapObject(SERVICE_NS, METHOD_NAME);
				    // The qrcode property carries the value passed as mac, unchanged.
				    soapObject.addProperty("qrcode",mac );
				    soapObject.addProperty("TVCode", TVCode);
				    soapObject.addProperty("TVInfo", TVInfo);
				    // appId comes from the argument, not from Constant.appID as in login and
				    // loginTV.
				    soapObject.addProperty("appId", appId);
				    soapObject.addProperty("appVersion", appVersion);
				    
				    soapObject.addProperty("ui_packageName", packageName);
				    soapObject.addProperty("ui_versionCode", versionCode);
				    soapObject.addProperty("ui_versionName", versionName);
					
				    // 必须写 对Soap Body对象进行序列化操作
				    envelop.dotNet = true;
				    // 将soapObject对象设置为SoapSerializationEnvelope对象的传出SOAP消息
				    envelop.setOutputSoapObject(soapObject);

				    // 调用 webService 接口
				    try {
				      ht.call(SERVICE_NS + METHOD_NAME, envelop);
				    } catch (Exception e) {
				      Log.e("SweepServer", e.toString());
				    }
				    SoapPrimitive object = null;
				    // 获取 返回结果
				    try {
				      object = (SoapPrimitive) envelop.getResponse();

				    } catch (Exception e) {
				      Log.e("SweepServer", e.toString());

				    }
				    resObj.setRET_CODE(11);
				    if (object != null) {
				      JSONObject jsonObject; 
					try {
						jsonObject = new JSONObject(object.toString());
					
						int code = jsonObject.getInt("RET_CODE");
						if(code==1)
						{
							resObj.setRET_CODE(1);
							String loginInfo=jsonObject.getString("loginInfo");
							resObj.data.put(k_loginInfo, loginInfo);
							
							try{
								UserM user=new UserM();
								JSONObject userObj=jsonObject.getJSONObject("user");
								int uid=userObj.getInt("_uId");
								Calendar _uAge = TimeHelper.fromDateStr(userObj.getString("_uAge"));
								int _uHeight = userObj.getInt("_uHeight");
								String _uLoginName =userObj.getString("_uLoginName");
								int  _uSex = userObj.getInt("_uSex");
								String _uUpdateTime = userObj.getString("_uUpdateTime");
								int _uWeight = userObj.getInt("_uWeight");
								String _utel=userObj.getString("_utel");
								String avatar = userObj.getString("avatar");
								int registedFlag=userObj.getInt("registedFlag");
								// This reply is parsed without moneyAccount and moneyGrand, so the
								// user stored here never has those two values set.
								int loginNum=userObj.getInt("loginNum");
									try {
										JSONArray familyListArr=userObj.getJSONArray("familyList");
										
										List<UserFamily> familyList=new ArrayList<UserFamily>();
										for (int i = 0; i < familyListArr.length(); i++) {
										JSONObject familyObj=familyListArr.getJSONObject(i);
										
										UserFamily family=new UserFamily();
										long FId =familyObj.getLong("FId");
										String FName =familyObj.getString("FName").trim();
									     String FBirthday =familyObj.getString("FBirthday");
										int FGender =familyObj.getInt("FGender");
										float FHeight =(float)familyObj.getDouble("FHeight");
										float FWeigh =(float)familyObj.getDouble("FWeight");
										
										family.setfId(FId);
										family.setfName(FName);
										family.setUid(uid);
										family.setfBirth(FBirthday);
										family.setfGender(FGender);
										family.setfHeight(FHeight);
										family.setfWeight(FWeigh);
										
										familyList.add(family);
										}
										
										user.setFamilyList(familyList);
									} catch (Exception e) {
										
									}
									
								
								user.setAvatar(avatar);
								user.setBirthday(_uAge);
								user.setGender(_uSex);
								user.setHeight(_uHeight);
								user.setId(uid);
								user.setLastUpadteBaseinfo(_uUpdateTime);
								user.setTel(_utel);
								user.setuName(_uLoginName);
								user.setWeight(_uWeight);
								user.setRegistedFlag(registedFlag);
								user.setLoginNum(loginNum);
								
								resObj.data.put(k_user, user);
								
							}
							catch(Exception e)
							{
								Log.e("SweepServer", e.toString());
								// Any user-field failure yields 12, even though loginInfo is
								// already in data.
								resObj.setRET_CODE(12);
								
							}
						}
						else
						{
							resObj.setRET_CODE(0);
						}
						
					} catch (JSONException e) {
						resObj.setRET_CODE(12);
						
					}
				   
					
				    }
				    
				    // Posts to the main-thread handler, which then passes resObj to
				    // handleResponse; no handlerMes message is sent from this method.
				    handler.sendEmptyMessage(0);
				
			}
		}).start();
	}
	
	/**
	 * Creates a family member on a background thread. On success data gets the server-assigned fId
	 * and lastUpdateTime, and both handler and handlerMes are notified.
	 */
	public void addFamily(final int uid,final String fName,final int fGender,final String fBirth,final float fHeight,final float fWeight)
	{
		new Thread(new Runnable() {
			
			public void run() {
				 final  String METHOD_NAME = "addFamily";

				    // 命名空间
				    final  String SERVICE_NS = "http://eee.cn/";
				    
				    final HttpTransportSE ht = new HttpTransportSE("http://www.health-service.example/webservice/UserData.asmx?op="+METHOD_NAME);
				    
				    // 使用SOAP1.1协议创建Envelop 对象
				    SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				    // 实例化SoapObject对象
				    SoapObject soapObject = new SoapObject(SERVICE_NS, METHOD_NAME);
				    soapObject.addProperty("uid",uid );
				    soapObject.addProperty("fName", fName);
				    // Gender, birth, height and weight are sent as text; for example fHeight
				    // 170.5f goes out as "170.5", and a null birth becomes "null".
				    soapObject.addProperty("gender", fGender+"");
				    soapObject.addProperty("birth", fBirth+"");
				    soapObject.addProperty("height", fHeight+"");
				    soapObject.addProperty("weight", fWeight+"");

				    // 必须写 对Soap Body对象进行序列化操作
				    envelop.dotNet = true;
				    // 将soapObject对象设置为SoapSerializationEnvelope对象的传出SOAP消息
				    envelop.setOutputSoapObject(soapObject);

				    // 调用 webService 接口
				    try {
				      ht.call(SERVICE_NS + METHOD_NAME, envelop);
				    } catch (Exception e) {
				      Log.e("UserSev", e.toString());
				    }
				    SoapPrimitive object = null;
				    // 获取 返回结果
				    try {
				      object = (SoapPrimitive) envelop.getResponse();

				    } catch (Exception e) {
				      Log.e("UserSev", e.toString());

				    }
				    resObj.setRET_CODE(11);
				    if (object != null) {
				      JSONObject jsonObject; 
					try {
						jsonObject = new JSONObject(object.toString());
					
						int code = jsonObject.getInt("RET_CODE");
						if(code==1)
						{
							resObj.setRET_CODE(1);
							 // fId is read with getInt and widened to long, so a server id beyond
							 // the int range fails parsing and ends as 12.
							 long fId=jsonObject.getInt("fId");
							 String lastUpdateTime=jsonObject.getString("lastUpdateTime");
							 resObj.data.put(k_fId, fId);
							 resObj.data.put(k_lastUpdateTime, lastUpdateTime);
						}
						else
						{
							resObj.setRET_CODE(0);
						}
						
					} catch (JSONException e) {
						resObj.setRET_CODE(12);
						
					}
				   
					
				    }
				    
				    // handler triggers handleResponse on the main thread. handlerMes receives the
				    // result code (1, 0, 11 or 12) as the message's what value.
				    handler.sendEmptyMessage(0);
				    handlerMes.sendEmptyMessage(resObj.getRET_CODE());
				
			}
		}).start();
	}
	
	
	
	/**
	 * Edits an existing family member identified by fId and uid on a background thread. The
	 * numeric fields are stringified as in addFamily, and the reply fields are handled the same
	 * way.
	 */
	public void updateFamily(final long fId,final int uid,final String fName,final int fGender,final String fBirth,final float fHeight,final float fWeight)
	{
		new Thread(new Runnable() {
			
			public void run() {
				 final  String METHOD_NAME = "updateFamily";

				    // 命名空间
				    final  String SERVICE_NS = "http://eee.cn/";
				    
				    final HttpTransportSE ht = new HttpTransportSE("http://www.health-service.example/webservice/UserData.asmx?op="+METHOD_NAME);
				    
				    // 使用SOAP1.1协议创建Envelop 对象
				    SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				    // 实例化SoapObject对象
				    SoapObject soapObject = new SoapObject(SERVICE_NS, METHOD_NAME);
				    // fId and uid go out as numbers, while the remaining fields are converted to
				    // text below.
				    soapObject.addProperty("fId",fId );
				    soapObject.addProperty("uid",uid );
				    soapObject.addProperty("fName", fName);
				    soapObject.addProperty("gender", fGender+"");
				    soapObject.addProperty("birth", fBirth+"");
				    soapObject.addProperty("height", fHeight+"");
				    soapObject.addProperty("weight", fWeight+"");

				    // 必须写 对Soap Body对象进行序列化操作
				    envelop.dotNet = true;
				    // 将soapObject对象设置为SoapSerializationEnvelope对象的传出SOAP消息
				    envelop.setOutputSoapObject(soapObject);

				    // 调用 webService 接口
				    try {
				      ht.call(SERVICE_NS + METHOD_NAME, envelop);
				    } catch (Exception e) {
				      Log.e("UserSev", e.toString());
				    }
				    SoapPrimitive object = null;
				    // 获取 返回结果
				    try {
				      object = (SoapPrimitive) envelop.getResponse();

				    } catch (Exception e) {
				      Log.e("UserSev", e.toString());

				    }
				    resObj.setRET_CODE(11);
				    if (object != null) {
				      JSONObject jsonObject; 
					try {
						jsonObject = new JSONObject(object.toString());
					
						int code = jsonObject.getInt("RET_CODE");
						if(code==1)
						{
							resObj.setRET_CODE(1);
							 // This local fId hides the parameter, so the value stored in data is
							 // the one the server returned, not the one sent.
							 long fId=jsonObject.getInt("fId");
							 String lastUpdateTime=jsonObject.getString("lastUpdateTime");
							 resObj.data.put(k_fId, fId);
							 resObj.data.put(k_lastUpdateTime, lastUpdateTime);
						}
						else
						{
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
	 * Removes a family member on a background thread. A successful reply must still carry fId and
	 * lastUpdateTime, or the result becomes 12.
	 */
	public void deleteFamily(final int uid,final long fId)
	{
		new Thread(new Runnable() {
			
			public void run() {
				 final  String METHOD_NAME = "deleteFamily";

				    // 命名空间
				    final  String SERVICE_NS = "http://eee.cn/";
				    
				    final HttpTransportSE ht = new HttpTransportSE("http://www.health-service.example/webservice/UserData.asmx?op="+METHOD_NAME);
				    
				    // 使用SOAP1.1协议创建Envelop 对象
				    SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				    // 实例化SoapObject对象
				    SoapObject soapObject = new SoapObject(SERVICE_NS, METHOD_NAME);
				    soapObject.addProperty("uid",uid);
				    soapObject.addProperty("fId",fId );

				    // 必须写 对Soap Body对象进行序列化操作
				    envelop.dotNet = true;
				    // 将soapObject对象设置为SoapSerializationEnvelope对象的传出SOAP消息
				    envelop.setOutputSoapObject(soapObject);

				    // 调用 webService 接口
				    try {
				      ht.call(SERVICE_NS + METHOD_NAME, envelop);
				    } catch (Exception e) {
				      Log.e("UserSev", e.toString());
				    }
				    SoapPrimitive object = null;
				    // 获取 返回结果
				    try {
				      object = (SoapPrimitive) envelop.getResponse();

				    } catch (Exception e) {
				      Log.e("UserSev", e.toString());

				    }
				    resObj.setRET_CODE(11);
				    if (object != null) {
				      JSONObject jsonObject; 
					try {
						jsonObject = new JSONObject(object.toString());
					
						int code = jsonObject.getInt("RET_CODE");
						if(code==1)
						{
							resObj.setRET_CODE(1);
							 // As in updateFamily, the stored fId is read from the reply and hides
							 // the parameter of the same name.
							 long fId=jsonObject.getInt("fId");
							 String lastUpdateTime=jsonObject.getString("lastUpdateTime");
							 resObj.data.put(k_fId, fId);
							 resObj.data.put(k_lastUpdateTime, lastUpdateTime);
						}
						else
						{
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
	 * Uploads avatarData for uid on a background thread. On success data gets the avatar value
	 * returned by the server and its lastUpdateTime.
	 */
	public void setAvatar(final int uid,final String avatarData)
	{
		new Thread(new Runnable() {
			
			public void run() {
				 final  String METHOD_NAME = "setAvatar";

				    // 命名空间
				    final  String SERVICE_NS = "http://eee.cn/";
				    
				    final HttpTransportSE ht = new HttpTransportSE("http://www.health-service.example/webservice/UserData.asmx?op="+METHOD_NAME);
				    
				    // 使用SOAP1.1协议创建Envelop 对象
				    SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				    // 实例化SoapObject对象
				    SoapObject soapObject = new SoapObject(SERVICE_NS, METHOD_NAME);
				    soapObject.addProperty("uid",uid);
				    // avatarData is sent exactly as given, with no encoding or conversion applied
				    // here.
				    soapObject.addProperty("avatarData",avatarData );

				    // 必须写 对Soap Body对象进行序列化操作
				    envelop.dotNet = true;
				    // 将soapObject对象设置为SoapSerializationEnvelope对象的传出SOAP消息
				    envelop.setOutputSoapObject(soapObject);

				    // 调用 webService 接口
				    try {
				      ht.call(SERVICE_NS + METHOD_NAME, envelop);
				    } catch (Exception e) {
				      Log.e("UserSev", e.toString());
				    }
				    SoapPrimitive object = null;
				    // 获取 返回结果
				    try {
				      object = (SoapPrimitive) envelop.getResponse();

				    } catch (Exception e) {
				      Log.e("UserSev", e.toString());

				    }
				    resObj.setRET_CODE(11);
				    if (object != null) {
				      JSONObject jsonObject; 
					try {
						jsonObject = new JSONObject(object.toString());
					
						int code = jsonObject.getInt("RET_CODE");
						if(code==1)
						{
							resObj.setRET_CODE(1);
							 String avatar=jsonObject.getString("avatar");
							 String lastUpdateTime=jsonObject.getString("lastUpdateTime");
							 // The avatar stored is the server's value from the reply, which
							 // replaces any k_avatar entry left by an earlier call.
							 resObj.data.put(k_avatar, avatar);
							 resObj.data.put(k_lastUpdateTime, lastUpdateTime);
						}
						else
						{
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
	 * Asks the service to move data from fromUid to toUid on a background thread. Only the result
	 * code is reported, and no data entries are written.
	 */
	public void transUserData(final int fromUid,final int toUid)
	{
		new Thread(new Runnable() {
			
			public void run() {
				 final  String METHOD_NAME = "transUserData";

				    // 命名空间
				    final  String SERVICE_NS = "http://eee.cn/";
				    
				    final HttpTransportSE ht = new HttpTransportSE("http://www.health-service.example/webservice/UserData.asmx?op="+METHOD_NAME);
				    
				    // 使用SOAP1.1协议创建Envelop 对象
				    SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				    // 实例化SoapObject对象
				    SoapObject soapObject = new SoapObject(SERVICE_NS, METHOD_NAME);
				    soapObject.addProperty("fromUid",fromUid);
				    soapObject.addProperty("toUid",toUid );

				    // 必须写 对Soap Body对象进行序列化操作
				    envelop.dotNet = true;
				    // 将soapObject对象设置为SoapSerializationEnvelope对象的传出SOAP消息
				    envelop.setOutputSoapObject(soapObject);

				    // 调用 webService 接口
				    try {
				      ht.call(SERVICE_NS + METHOD_NAME, envelop);
				    } catch (Exception e) {
				      Log.e("UserSev.transUserData", e.toString());
				    }
				    SoapPrimitive object = null;
				    // 获取 返回结果
				    try {
				      object = (SoapPrimitive) envelop.getResponse();

				    } catch (Exception e) {
				      Log.e("UserSev.transUserData", e.toString());

				    }
				    resObj.setRET_CODE(11);
				    if (object != null) {
				      JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(object.toString());
					
						int code = jsonObject.getInt("RET_CODE");
						if(code==1)
						{
							// Success adds nothing to data, so any keys present come from earlier
							// calls.
							resObj.setRET_CODE(1);
							
						}
						else
						{
							resObj.setRET_CODE(0);
						}
						
					} catch (JSONException e) {
						resObj.setRET_CODE(12);
						Log.e("UserSev.transUserData", e.toString());
						
					}
				   
					
				    }
				    handler.sendEmptyMessage(0);
				    handlerMes.sendEmptyMessage(resObj.getRET_CODE());
			}
		}).start();
	}
	
	/**
	 * Sends uid, phone and password to finish a registration on a background thread. Like
	 * transUserData, it reports a result code only.
	 */
	public void registComplate(final int uid,final String uTel,final String uPwd)
	{
		new Thread(new Runnable() {
			
			public void run() {
				 final  String METHOD_NAME = "registComplate";

				    // 命名空间
				    final  String SERVICE_NS = "http://eee.cn/";
				    
				    final HttpTransportSE ht = new HttpTransportSE("http://www.health-service.example/webservice/UserData.asmx?op="+METHOD_NAME);
				    
				    // 使用SOAP1.1协议创建Envelop 对象
				    SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				    // 实例化SoapObject对象
				    SoapObject soapObject = new SoapObject(SERVICE_NS, METHOD_NAME);
				    soapObject.addProperty("uid",uid);
				    soapObject.addProperty("uTel",uTel );
				    soapObject.addProperty("uPwd", uPwd);

				    // 必须写 对Soap Body对象进行序列化操作
				    envelop.dotNet = true;
				    // 将soapObject对象设置为SoapSerializationEnvelope对象的传出SOAP消息
				    envelop.setOutputSoapObject(soapObject);

				    // 调用 webService 接口
				    try {
				      ht.call(SERVICE_NS + METHOD_NAME, envelop);
				    } catch (Exception e) {
				      Log.e("UserSev.registComplate", e.toString());
				    }
				    SoapPrimitive object = null;
				    // 获取 返回结果
				    try {
				      object = (SoapPrimitive) envelop.getResponse();

				    } catch (Exception e) {
				      Log.e("UserSev.registComplate", e.toString());

				    }
				    resObj.setRET_CODE(11);
				    if (object != null) {
				      JSONObject jsonObject; 
					try {
						jsonObject = new JSONObject(object.toString());
					
						int code = jsonObject.getInt("RET_CODE");
						if(code==1)
						{
							// On success nothing is added to data; a caller wanting the new user
							// must log in again, for example through login.
							resObj.setRET_CODE(1);
							
						}
						else
						{
							resObj.setRET_CODE(0);
						}
						
					} catch (JSONException e) {
						resObj.setRET_CODE(12);
						Log.e("UserSev.registComplate", e.toString());
					}
				   
					
				    }
				    // Same notification pair as the other threaded methods: handler for
				    // handleResponse, then handlerMes with the code.
				    handler.sendEmptyMessage(0);
				    handlerMes.sendEmptyMessage(resObj.getRET_CODE());
			}
		}).start();
	}
	
	/**
	 * Every method writes into this single result object instead of creating one per call.
	 */
	private ResObj resObj=new ResObj();
	
	/**
	 * Bound to the main Looper, so handleResponse runs on the UI thread for every threaded method,
	 * whichever thread sends the message.
	 */
	Handler handler=new Handler(Looper.getMainLooper())
	{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// resObj is read when the message is handled, not when it was sent, so it reflects
			// whatever state the object holds at that moment.
			handleResponse(resObj);
			
		}
	};
	
	
	/**
	 * Receives the shared resObj; login and loginTV call it on their caller's thread, and all
	 * other paths call it on the main thread.
	 */
	public abstract void handleResponse(ResObj  result);
	
	 /**
	  * Inner class, so each instance belongs to one UserSev and is reached only through resObj.
	  */
	 public class ResObj
	  {
		// 1 success, 0 failure, 11 no response, 12 unparsable response
		private int RET_CODE;
		/**
		 * Values are stored as Object: uid is an Integer, fId a Long, the user a UserM, and
		 * loginInfo, avatar and lastUpdateTime Strings.
		 */
		private Map<String, Object> data=new HashMap<String, Object>();
		public int getRET_CODE() {
			return RET_CODE;
		}
		public void setRET_CODE(int rETCODE) {
			RET_CODE = rETCODE;
		}
		public Map<String, Object> getData() {
			return data;
		}
		/**
		 * Replaces the whole map, so the key constants then refer to whatever map the caller
		 * passed in.
		 */
		public void setData(Map<String, Object> data) {
			this.data = data;
		}
		  
	  }
	


}
