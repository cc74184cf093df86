// The stand-in backend's family side: a user's family members (the familyList the logins send back),
// the WeChat accounts bound to a user with the data each may see, and the feedback the app sends.
// A WeChat user asks to bind through bindRequest (the tests call it), which queues a WeixinBind
// message for the TV; the TV's answer (ShouquanWeixin) grants the data or refuses.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Family extends StandInServer.Area {
	// {uid, WeiXinNO, WeiXinName, State (1 wait, 2 agreed, 3 refused), grants: {fId: DataTypes}}
	public final List<JSONObject> bindings = new ArrayList<JSONObject>();
	// {uId, fbContact, fbContent}
	public final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
	private int lastFId = 100, lastBindId;

	Family(StandInServer s) {
		super(s);
	}

	// A WeChat user (weixinNo, weixinName) asks to see uid's data: a waiting binding and its message.
	public int bindRequest(int uid, String weixinNo, String weixinName) throws Exception {
		synchronized (s) {
			JSONObject b = binding(uid, weixinNo);
			if (b == null)
				bindings.add(b = new JSONObject().put("uid", uid).put("WeiXinNO", weixinNo).put("grants", new JSONObject()));
			b.put("WeiXinName", weixinName).put("State", 1);
			return s.addMessage(uid, new JSONObject().put("type", "WeixinBind").put("Id", ++lastBindId).put("WeiXinNO", weixinNo)
					.put("WeiXinName", weixinName).put("State", 1));
		}
	}

	String soap(String op, Map<String, String> p) throws Exception {
		switch (op) {
		case "UserData.asmx/addFamily":
		case "UserData.asmx/updateFamily":
		case "UserData.asmx/deleteFamily": {
			JSONObject u = s.user("_uId", p.get("uid"));
			if (u == null)
				return "{\"RET_CODE\":0}";
			JSONArray list = u.optJSONArray("familyList");
			int i = 0;
			while (list != null && i < list.length() && !(list.getJSONObject(i).getLong("FId") + "").equals(p.get("fId")))
				i++;
			JSONObject f = op.endsWith("addFamily") ? new JSONObject().put("FId", ++lastFId) : list != null && i < list.length() ? list.getJSONObject(i) : null;
			if (f == null)
				return "{\"RET_CODE\":0}";
			if (op.endsWith("deleteFamily"))
				list.remove(i);
			else {
				f.put("FName", p.get("fName")).put("FBirthday", p.get("birth")).put("FGender", StandInServer.num(p.get("gender")))
						.put("FHeight", Double.parseDouble(p.get("height"))).put("FWeight", Double.parseDouble(p.get("weight")));
				if (op.endsWith("addFamily"))
					u.put("familyList", (list == null ? list = new JSONArray() : list).put(f));
			}
			u.put("_uUpdateTime", StandInServer.now());
			return StandInServer.ok().put("fId", f.getLong("FId")).put("lastUpdateTime", u.getString("_uUpdateTime")).toString();
		}
		case "HealthDataSev.asmx/getWeixinBindList": {
			JSONObject u = s.user("_uId", p.get("uid"));
			if (u == null)
				return "{\"RET_CODE\":0}";
			// each agreed binding, with what it may see of each family member ("me" is fId 0)
			JSONArray members = new JSONArray().put(new JSONObject().put("FId", 0).put("FName", u.optString("_uLoginName")));
			JSONArray list = u.optJSONArray("familyList");
			for (int i = 0; list != null && i < list.length(); i++)
				members.put(list.getJSONObject(i));
			JSONArray data = new JSONArray();
			for (JSONObject b : bindings)
				if (b.getInt("uid") == u.getInt("_uId") && b.getInt("State") == 2) {
					JSONArray shouq = new JSONArray();
					for (int i = 0; i < members.length(); i++) {
						JSONObject m = members.getJSONObject(i);
						shouq.put(new JSONObject().put("FId", m.getLong("FId")).put("FName", m.getString("FName"))
								.put("DataTypes", b.getJSONObject("grants").optInt(m.getLong("FId") + "")));
					}
					data.put(new JSONObject().put("WeiXinNO", b.getString("WeiXinNO")).put("WeiXinName", b.getString("WeiXinName"))
							.put("State", 2).put("ShouqList", shouq));
				}
			return StandInServer.ok().put("data", data).toString();
		}
		case "HealthDataSev.asmx/ShouquanWeixin": {
			// jsonDataTypes: [{"FId":7,"DataTypes":3},...] (the app's beans write "fId"/"dataTypes"); nil refuses
			JSONObject b = binding(StandInServer.num(p.get("uid")), p.get("weixinNo"));
			if (b == null)
				return "{\"RET_CODE\":0}";
			if (p.get("jsonDataTypes") == null)
				b.put("State", 3).put("grants", new JSONObject());
			else {
				JSONArray a = new JSONArray(p.get("jsonDataTypes"));
				JSONObject grants = new JSONObject();
				for (int i = 0; i < a.length(); i++) {
					JSONObject g = a.getJSONObject(i);
					grants.put(g.has("FId") ? g.getLong("FId") + "" : g.getLong("fId") + "", g.has("DataTypes") ? g.getInt("DataTypes") : g.getInt("dataTypes"));
				}
				b.put("State", 2).put("grants", grants);
			}
			return StandInServer.ok().toString();
		}
		case "HealthDataSev.asmx/weixin_unbind": {
			JSONObject b = binding(StandInServer.num(p.get("uid")), p.get("weixinNo"));
			return b != null && bindings.remove(b) ? StandInServer.ok().toString() : "{\"RET_CODE\":0}";
		}
		default:
			return null;
		}
	}

	String json(String method, Map<String, String> p) throws Exception {
		if (!method.equals("feedback_sug"))
			return null;
		if (s.user("_uId", p.get("uId")) == null || p.get("fbContent") == null || p.get("fbContent").trim().isEmpty())
			return "{\"RET_CODE\":0}";
		feedbacks.add(new JSONObject().put("uId", StandInServer.num(p.get("uId"))).put("fbContact", p.get("fbContact")).put("fbContent", p.get("fbContent")));
		return StandInServer.ok().toString();
	}

	JSONObject binding(int uid, String weixinNo) throws Exception {
		for (JSONObject b : bindings)
			if (b.getInt("uid") == uid && b.getString("WeiXinNO").equals(weixinNo))
				return b;
		return null;
	}
}
