/*
 * Sends a user id, phone number and code to a SOAP web service on a worker thread, turns the JSON
 * text it returns into the shared ResObj, and then passes that object to the abstract
 * handleResponse on the main thread. The constructor creates both the ResObj and a main-looper
 * Handler. excute fills the ResObj and only then posts an empty message, so handleResponse sees
 * finished results. RET_CODE stays 0 when no response can be read or the JSON cannot be parsed.
 */
package com.pribefen.ybytv.doctor.server;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pribefen.ybytv.models.UserFamily;
import com.pribefen.ybytv.models.UserM;
import com.pribefen.ybytv.utils.TimeHelper;
import com.pribefen.ybytv.webservice.BaseServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public abstract class VerifyTheMobilePhoneNumberServer extends BaseServer {
	String uid, uTel, tvCode;

	public VerifyTheMobilePhoneNumberServer(String uid, String uTel,
			String tvCode) {
		super();
		this.uid = uid;
		this.uTel = uTel;
		this.tvCode = tvCode;
		// One ResObj per instance: calling excute again overwrites the same object, and a user set
		// by an earlier call is never cleared.
		resObj = new ResObj();
		// Bound to the main looper, so handleResponse runs on the UI thread even though excute
		// parses on a worker thread; the message itself carries nothing.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				handleResponse(resObj);
			}
		};
	}

	private Handler handler;

	public class ResObj {
		private int RET_CODE, flag, uid;

		private UserM user;

		public UserM getUser() {
			return user;
		}

		public void setUser(UserM user) {
			this.user = user;
		}

		public int getUid() {
			return uid;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}

		public int getFlag() {
			return flag;
		}

		public void setFlag(int flag) {
			this.flag = flag;
		}

		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}
	}

	private ResObj resObj;

	public abstract void handleResponse(ResObj result);

	/**
	 * Returns at once; each call starts its own thread, and the result arrives later through
	 * handleResponse.
	 */
	public void excute() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpTransportSE ht = new HttpTransportSE(
						"http://www.service.example/webservice/UserData.asmx?op=bindUtel2");
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				SoapObject soapObject = new SoapObject("http://eee.cn/",
						"bindUtel2");
				soapObject.addProperty("uid", uid);
				soapObject.addProperty("uTel", uTel);
				soapObject.addProperty("tvCode", tvCode);
				// Selects ksoap2's .NET-style parameter encoding for the .asmx endpoint.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				// Call failures are only logged, and execution still goes on to read the envelope,
				// which then yields no usable response.
				try {
					ht.call("http://eee.cn/bindUtel2", envelope);
				} catch (IOException e) {
					Log.e("SendMesSev", e.toString());
				} catch (XmlPullParserException e) {
					Log.e("SendMesSev", e.toString());
				} catch (Exception e) {
					Log.e("SendMesSev", e.toString());
				}
				SoapPrimitive response = null;
				try {
					// The cast assumes the body is a single primitive holding JSON text; a fault
					// or a complex result throws here and leaves response null.
					response = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					Log.e("SendMesSev", e.toString());
				}
				// Set before parsing so that a null response or a later JSON error reports 0.
				resObj.setRET_CODE(0);
				if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(
								response.toString());
						int code = jsonObject.getInt("RET_CODE");
						int flag = jsonObject.getInt("flag");
						// A UserM is built only for flag 2 or 3; for example
						// {"RET_CODE":1,"flag":2,"user":{...}} fills the user, while flag 1 stores
						// only the code and flag.
						if (flag != 1) {
							if (flag == 2 || flag == 3) {
								UserM user = new UserM();
								JSONObject userObj = jsonObject
										.getJSONObject("user");

								// This int from the response shadows the String field uid, and it
								// becomes both the user id and each family member's uid.
								int uid = userObj.getInt("_uId");
								Calendar _uAge = TimeHelper.fromDateStr(userObj
										.getString("_uAge"));
								int _uHeight = userObj.getInt("_uHeight");
								String _uLoginName = userObj
										.getString("_uLoginName");
								int _uSex = userObj.getInt("_uSex");
								String _uUpdateTime = userObj
										.getString("_uUpdateTime");
								int _uWeight = userObj.getInt("_uWeight");
								String _utel = userObj.getString("_utel");
								String avatar = userObj.getString("avatar");
								int registedFlag = userObj.getInt("registedFlag");

								// Any failure in the family list, such as a missing key or a bad
								// entry, drops the whole list, but the user is still built.
								try {
									JSONArray familyListArr = userObj
											.getJSONArray("familyList");
									List<UserFamily> familyList = new ArrayList<UserFamily>();
									for (int i = 0; i < familyListArr.length(); i++) {
										JSONObject familyObj = familyListArr
												.getJSONObject(i);
										UserFamily f = new UserFamily();
										long FId = familyObj.getLong("FId");
										String FName = familyObj
												.getString("FName").trim();
										String FBirthday = familyObj
												.getString("FBirthday");
										int FGender = familyObj
												.getInt("FGender");
										float FHeight = (float) familyObj
												.getDouble("FHeight");
										float FWeigh = (float) familyObj
												.getDouble("FWeight");
										f.setfId(FId);
										f.setfName(FName);
										f.setUid(uid);
										f.setfBirth(FBirthday);
										f.setfGender(FGender);
										f.setfHeight(FHeight);
										f.setfWeight(FWeigh);
										familyList.add(f);
									}
									user.setFamilyList(familyList);
								} catch (Exception e) {
									// the family list is optional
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
								resObj.setUser(user);
							}
						}
						// Code and flag are stored only after user parsing succeeds; a
						// JSONException in a user field goes to the catch instead, and flag keeps
						// its earlier value.
						resObj.setRET_CODE(code);
						resObj.setFlag(flag);
					} catch (JSONException e) {
						resObj.setRET_CODE(0);
					}
				}
				// Posted on every path, including failures, so handleResponse always runs once per
				// excute.
				handler.sendEmptyMessage(0);

			}
		}).start();
	}

}
