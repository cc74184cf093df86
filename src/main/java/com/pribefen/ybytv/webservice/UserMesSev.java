/*
 * Fetches the messages newer than lastId with one blocking SOAP call on the caller's thread, and
 * delivers them to the subclass on that same thread. getNoReadMes reads the JSON reply into the
 * instance's one ResObj and passes each data entry through toItem. toItem picks a model class from
 * the entry's "type" string and fills it. handleResponse is then called directly, after success or
 * any failure. A single malformed entry turns the whole reply into code_error.
 */
package com.pribefen.ybytv.webservice;

import android.util.Log;

import com.pribefen.ybytv.fragmentpager.mode.BusinessMode;
import com.pribefen.ybytv.models.LoginInfo;
import com.pribefen.ybytv.models.OrderDocM;
import com.pribefen.ybytv.models.OrgServerM;
import com.pribefen.ybytv.models.ServerOrder;
import com.pribefen.ybytv.models.UserFamily;
import com.pribefen.ybytv.models.WeixinBind;
import com.pribefen.ybytv.models.YuYueHis;
import com.pribefen.ybytv.utils.TimeHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

// Unread messages after lastId, answered synchronously on the caller's thread. Reply:
// {"RET_CODE":1,"userMesId":int,"data":[{"type":"<model class name>", ..fields..}]}, RET_CODE 0 = nothing new.
// Fields per type: ChatM/ChatMesM as ChatGetHisSev (a ChatM's own type as chatType), OrderDocM its column names, LoginInfo loginInfo,
// YuYueHis Id/State, ServerOrder state/weixin_code_url/price/sevName, BusinessMode as YuePaybySev,
// UserFamily as UserSev's familyList, WeixinBind Id/WeiXinNO/WeiXinName/State.
public abstract class UserMesSev extends BaseServer {

	private ResObj resObj = new ResObj();

	/**
	 * Sends uid, loginInfo and lastId as SOAP properties; the whole round trip blocks this thread.
	 */
	public void getNoReadMes(int uid, String loginInfo, int lastId) {
		String NAMESPACE = "http://eee.cn/";
		String METHOD = "getNoReadMes";
		HttpTransportSE ht = new HttpTransportSE("http://www.health-service.example/webservice/UserData.asmx?op=" + METHOD);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		SoapObject soapObject = new SoapObject(NAMESPACE, METHOD);
		soapObject.addProperty("uid", uid);
		soapObject.addProperty("loginInfo", loginInfo);
		soapObject.addProperty("lastId", lastId);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		try {
			ht.call(NAMESPACE + METHOD, envelope);
		} catch (Exception e) {
			Log.e("UserMesSev", e.toString());
		}
		SoapPrimitive sp = null;
		try {
			sp = (SoapPrimitive) envelope.getResponse();
		} catch (Exception e) {
			Log.e("UserMesSev", e.toString());
		}
		// Stays at code_error_connect when the call or getResponse failed and sp is null.
		resObj.setRET_CODE(code_error_connect);
		if (sp != null) {
			try {
				JSONObject json = new JSONObject(sp.toString());
				int code = json.getInt("RET_CODE");
				if (code == code_success) {
					// userMesId is stored before the items are parsed, so it keeps the reply's
					// value even when a later item throws and the batch is dropped.
					resObj.userMesId = json.getInt("userMesId");
					JSONArray arr = json.getJSONArray("data");
					for (int i = 0; i < arr.length(); i++)
						resObj.data.add(toItem(arr.getJSONObject(i), uid));
				}
				// Anything but code_success, including 0 ("nothing new"), is reported as
				// code_fail.
				resObj.setRET_CODE(code == code_success ? code_success : code_fail);
			} catch (JSONException e) {
				// Any missing field or unknown type in any entry discards the items gathered so
				// far, so the caller never sees a partial list.
				resObj.data.clear();
				resObj.setRET_CODE(code_error);
			}
		}
		// Called on the thread that called getNoReadMes, not posted to the main looper.
		handleResponse(resObj);
	}

	/**
	 * Maps one reply entry to a model object by exact match on "type". Missing keys throw
	 * JSONException through the getters. An unrecognized type throws too, and getNoReadMes treats
	 * it as a bad reply. uid is passed in because UserFamily and WeixinBind entries do not carry
	 * it.
	 */
	static Object toItem(JSONObject o, int uid) throws JSONException {
		String type = o.getString("type");
		if (type.equals("ChatM"))
			return ChatGetHisSev.toChatM(new JSONObject(o.toString()).put("type", o.getInt("chatType")));
		if (type.equals("ChatMesM"))
			return ChatGetHisSev.toChatMesM(o);
		if (type.equals("OrderDocM")) {
			OrderDocM m = new OrderDocM();
			m.setId(o.getLong(OrderDocM.f_id));
			m.setFlag(o.getInt(OrderDocM.f_flag));
			m.setDid(o.getInt(OrderDocM.f_did));
			m.setdName(o.getString(OrderDocM.f_dName));
			m.setdWords(o.getString(OrderDocM.f_dWords));
			m.setdDate(TimeHelper.fromDateTimeStr(o.getString(OrderDocM.f_dDate)));
			m.setUid(o.getInt(OrderDocM.f_uid));
			m.setuName(o.getString(OrderDocM.f_uName));
			m.setUage(o.getInt(OrderDocM.f_uage));
			m.setUgender(o.getInt(OrderDocM.f_ugender));
			m.setuWords(o.getString(OrderDocM.f_uWords));
			m.setuPic(o.getString(OrderDocM.f_uPic));
			m.setuTel(o.getString(OrderDocM.f_uTel));
			m.setuDate(TimeHelper.fromDateTimeStr(o.getString(OrderDocM.f_uDate)));
			m.setuPostTime(TimeHelper.fromDateTimeStr(o.getString(OrderDocM.f_uPostTime)));
			m.setLastUpdateTime(TimeHelper.fromDateTimeStr(o.getString(OrderDocM.f_lastUpdateTime)));
			return m;
		}
		if (type.equals("LoginInfo")) {
			LoginInfo m = new LoginInfo();
			m.setLoginInfo(o.getString("loginInfo"));
			return m;
		}
		if (type.equals("YuYueHis")) {
			YuYueHis m = new YuYueHis();
			m.setYuyue_id(o.getLong("Id"));
			m.setState(o.getInt("State"));
			return m;
		}
		if (type.equals("ServerOrder")) {
			ServerOrder m = new ServerOrder();
			m.setState(o.getInt("state"));
			m.setWeixin_code_url(o.getString("weixin_code_url"));
			// The JSON number is narrowed to float, so a price like 12.34 is kept only to float
			// precision.
			m.setPrice((float) o.getDouble("price"));
			OrgServerM sev = new OrgServerM();
			sev.setSevName(o.getString("sevName"));
			m.setM(sev);
			return m;
		}
		if (type.equals("BusinessMode")) {
			BusinessMode m = new BusinessMode();
			m.setBusiness(o.getInt("business"));
			m.setMoneyAccount((float) o.getDouble("moneyAccount"));
			m.setMoneyGrand((float) o.getDouble("moneyGrand"));
			m.setTxtInfo(o.getString("txtInfo"));
			return m;
		}
		if (type.equals("UserFamily")) {
			UserFamily m = new UserFamily();
			m.setUid(uid);
			m.setfId(o.getLong("FId"));
			// Trimmed, so a padded name such as "abc  " is stored as "abc".
			m.setfName(o.getString("FName").trim());
			m.setfBirth(o.getString("FBirthday"));
			m.setfGender(o.getInt("FGender"));
			m.setfHeight((float) o.getDouble("FHeight"));
			m.setfWeight((float) o.getDouble("FWeight"));
			return m;
		}
		if (type.equals("WeixinBind")) {
			WeixinBind m = new WeixinBind();
			m.setUid(uid);
			m.setId(o.getLong("Id"));
			m.setWeixinNO(o.getString("WeiXinNO"));
			m.setWeixinName(o.getString("WeiXinName"));
			m.setState(o.getInt("State"));
			return m;
		}
		throw new JSONException("unknown type " + type);
	}

	public abstract void handleResponse(ResObj resObj);

	public class ResObj {

		private int RET_CODE;// 1 messages, 0 nothing new, 11 no answer, 12 bad answer
		private int userMesId;
		/**
		 * Holds objects of the mixed model classes toItem returns, in reply order.
		 */
		private ArrayList<Object> data = new ArrayList<Object>();

		public int getRET_CODE() {
			return RET_CODE;
		}

		public void setRET_CODE(int rET_CODE) {
			RET_CODE = rET_CODE;
		}

		public int getUserMesId() {
			return userMesId;
		}

		public ArrayList<Object> getData() {
			return data;
		}
	}
}
