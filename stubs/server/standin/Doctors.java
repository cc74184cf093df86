// The stand-in backend's doctor side: the doctor list with its filters and paging, a doctor's detail,
// duty days and bookable hours, followers, phone and visit appointments (ZixunDocSev), orders with a
// doctor (OrderDocSV), questions to any doctor (Chat2Doc), the SMS code and phone binding before a
// booking, and the user's data grants to doctors (Shouquan2). Doctors and hospitals come from seed.json's
// "doctors" block. What a doctor does (answers an order, moves an appointment on, replies to a question)
// goes through the public methods at the end, which queue the message the app's poll reads.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Doctors extends StandInServer.Area {
	static final String PIC = "http://www.images.example/upload/";
	static final String[] CHAT_KEYS = { "id", "did", "dName", "uid", "uName", "dpmId", "flag", "gender", "age", "type", "question",
			"picUrl", "startTime", "lastReplayed", "lastUpdateTime" };
	// appointments (ZixunDocSev rows), orders with a doctor (OrderDocM keys), chats (CHAT_KEYS plus their
	// messages under "data"), the SMS code sent to each phone, grants ("uid/did" -> {FId: DataTypes}),
	// followers (doctor id -> user ids) and the pictures uploaded with questions
	public final List<JSONObject> appointments = new ArrayList<JSONObject>();
	public final List<JSONObject> orders = new ArrayList<JSONObject>();
	public final List<JSONObject> chats = new ArrayList<JSONObject>();
	public final Map<String, String> codes = new HashMap<String, String>();
	public final Map<String, JSONObject> grants = new HashMap<String, JSONObject>();
	public final Map<Integer, List<Integer>> followers = new HashMap<Integer, List<Integer>>();
	final Map<String, byte[]> pics = new HashMap<String, byte[]>();
	final Random random = new Random();
	long lastId;

	Doctors(StandInServer s) {
		super(s);
	}

	JSONArray doctors() throws JSONException {
		return s.seed.getJSONObject("doctors").getJSONArray("list");
	}

	JSONObject doctor(int id) throws JSONException {
		for (int i = 0; i < doctors().length(); i++)
			if (doctors().getJSONObject(i).getInt("Id") == id)
				return doctors().getJSONObject(i);
		return null;
	}

	JSONObject hospital(int id) throws JSONException {
		JSONArray a = s.seed.getJSONObject("doctors").getJSONArray("hospitals");
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getInt("Id") == id)
				return a.getJSONObject(i);
		return null;
	}

	List<Integer> followers(int did) {
		if (!followers.containsKey(did))
			followers.put(did, new ArrayList<Integer>());
		return followers.get(did);
	}

	static JSONObject find(List<JSONObject> rows, String key, String id) {
		for (JSONObject r : rows)
			if ((r.opt(key) + "").equals(id))
				return r;
		return null;
	}

	// The user and each family member, with the data types granted to the doctor (0: none).
	JSONArray shouqList(JSONObject u, int did) throws JSONException {
		JSONObject g = grants.containsKey(u.getInt("_uId") + "/" + did) ? grants.get(u.getInt("_uId") + "/" + did) : new JSONObject();
		JSONArray a = new JSONArray().put(new JSONObject().put("FId", 0).put("FName", u.getString("_uLoginName")).put("DataTypes", g.optInt("0")));
		JSONArray f = u.getJSONArray("familyList");
		for (int i = 0; i < f.length(); i++)
			a.put(new JSONObject().put("FId", f.getJSONObject(i).getLong("FId")).put("FName", f.getJSONObject(i).getString("FName"))
					.put("DataTypes", g.optInt(f.getJSONObject(i).getLong("FId") + "")));
		return a;
	}

	// A visit's "yyyy/M/d     H时m分" as "yyyy-MM-dd HH" (the hour it takes), or null.
	static String slot(String orderDate) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH").format(new SimpleDateFormat("yyyy/M/d H时m分").parse(orderDate.replaceAll("\\s+", " ")));
		} catch (Exception e) {
			return null;
		}
	}

	int booked(int did, String slot) throws JSONException {
		int n = 0;
		for (JSONObject a : appointments)
			if (a.getInt("Did") == did && a.getInt("State") != 2 && slot.equals(slot(a.getString("OrderDate"))))
				n++;
		return n;
	}

	public String soap(String op, Map<String, String> p) throws Exception {
		JSONObject u = s.user("_uId", p.get("uid")), d = doctor(StandInServer.num(p.get("did")));
		String now = StandInServer.now();
		switch (op) {
		case "DoctorData.asmx/getList2": {
			// dpmId 1 and the other filters' 0 mean all; a user's list holds the doctors they follow
			int page = StandInServer.num(p.get("page")), pcount = StandInServer.num(p.get("pcount"));
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (int i = 0; i < doctors().length(); i++) {
				JSONObject x = doctors().getJSONObject(i), h = hospital(x.getInt("HosId"));
				if (match(p, "dpmId", 1, x.getInt("DpmId")) && match(p, "HosId", 0, h.getInt("Id")) && match(p, "HosLevel", 0, h.getInt("Level"))
						&& match(p, "provienceId", 0, h.getInt("ProvienceId")) && match(p, "cityId", 0, h.getInt("CityId"))
						&& (u == null || followers(x.getInt("Id")).contains(u.getInt("_uId"))))
					found.add(x);
			}
			JSONArray data = new JSONArray();
			for (int i = (page - 1) * pcount; i >= 0 && i < Math.min(found.size(), page * pcount); i++) {
				JSONObject x = found.get(i);
				JSONObject c = new JSONObject(x, new String[] { "Id", "Name", "DpmId", "Depart", "Gender", "Tel", "Type" }).put("Auth", "")
						.put("Grade1", x.getString("Grade1")).put("Grade2", x.getString("Grade2")).put("GradeTotal", x.getString("GradeTotal"))
						.put("Hospital", hospital(x.getInt("HosId")).getString("Name")).put("Pic", PIC + "doctor/" + x.getInt("Id") + ".png").put("State", 1);
				data.put(u == null ? c : c.put("ShouqList", shouqList(u, x.getInt("Id"))));
			}
			return StandInServer.ok().put("pageAllCount", Math.max(1, (found.size() + pcount - 1) / pcount)).put("data", data).toString();
		}
		case "DoctorData.asmx/getWorkday": {
			// Day1 is Monday; A the morning, P the afternoon
			if (d == null || d.getJSONObject("Hours").length() == 0)
				return "{\"RET_CODE\":0}";
			JSONObject w = new JSONObject().put("Did", d.getInt("Id"));
			for (int day = 1; day <= 7; day++) {
				JSONArray hours = d.getJSONObject("Hours").optJSONArray(day + "");
				w.put("Day" + day + "A", 0).put("Day" + day + "P", 0);
				for (int i = 0; hours != null && i < hours.length(); i++)
					w.put("Day" + day + (hours.getInt(i) < 12 ? "A" : "P"), 1);
			}
			return StandInServer.ok().put("data", w).toString();
		}
		case "DoctorData.asmx/getDocOrder": {
			// the next seven days on which the doctor has hours, each hour with its places and bookings
			if (d == null)
				return "{\"RET_CODE\":0}";
			JSONArray days = new JSONArray();
			Calendar c = Calendar.getInstance();
			for (int i = 0; i < 7; i++) {
				c.add(Calendar.DATE, 1);
				JSONArray hours = d.getJSONObject("Hours").optJSONArray(((c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1) + "");
				if (hours == null)
					continue;
				String date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
				JSONArray items = new JSONArray();
				for (int j = 0; j < hours.length(); j++)
					items.put(new JSONObject().put("hour", hours.getInt(j)).put("peopleAll", s.seed.getJSONObject("doctors").getInt("perHour"))
							.put("peopleNow", booked(d.getInt("Id"), String.format("%s %02d", date, hours.getInt(j)))));
				days.put(new JSONObject().put("date", date).put("items", items));
			}
			return StandInServer.ok().put("data", days).toString();
		}
		case "DoctorData.asmx/attention":
		case "DoctorData.asmx/attentionCancel":
			if (d == null || u == null)
				return "{\"RET_CODE\":0}";
			followers(d.getInt("Id")).remove((Integer) u.getInt("_uId"));
			if (op.endsWith("attention"))
				followers(d.getInt("Id")).add(u.getInt("_uId"));
			return StandInServer.ok().toString();
		case "ZixunDocSev.asmx/UserAdd": {
			// orderDate "0" asks for a phone consultation, a date for a visit in one of the doctor's hours
			String slot = slot(p.get("orderDate"));
			boolean phone = "0".equals(p.get("orderDate"));
			if (u == null || d == null || !phone && (slot == null || booked(d.getInt("Id"), slot) >= s.seed.getJSONObject("doctors").getInt("perHour")))
				return "{\"RET_CODE\":0}";
			appointments.add(new JSONObject().put("Id", ++lastId).put("Uid", u.getInt("_uId")).put("Did", d.getInt("Id")).put("UTel", p.get("utel"))
					.put("OrderDate", p.get("orderDate")).put("Type", phone ? 1 : 2).put("State", 1).put("UPostTime", now).put("LastUpdateTime", now)
					.put("UWords", ""));
			return StandInServer.ok().put("id", lastId).toString();
		}
		case "ZixunDocSev.asmx/getList": {
			// the user's appointments, newest first; did, type and state 0 mean all
			JSONArray data = new JSONArray();
			for (int i = appointments.size() - 1; u != null && i >= 0; i--) {
				JSONObject a = appointments.get(i), x = doctor(a.getInt("Did"));
				if (a.getInt("Uid") == u.getInt("_uId") && match(p, "did", 0, a.getInt("Did")) && match(p, "type", 0, a.getInt("Type"))
						&& match(p, "state", 0, a.getInt("State")))
					data.put(new JSONObject(a.toString()).put("DName", x.getString("Name")).put("DAvatar", PIC + "doctor/" + x.getInt("Id") + ".png")
							.put("DDepart", x.getString("Depart")).put("DHospital", hospital(x.getInt("HosId")).getString("Name"))
							.put("DDocType", x.getString("Type")).put("DTel", x.getString("Tel")).put("UAvatar", u.getString("avatar"))
							.put("UName", u.getString("_uLoginName")).put("ShouqList", shouqList(u, x.getInt("Id"))));
			}
			int page = StandInServer.num(p.get("page")), size = StandInServer.num(p.get("pageSize")), from = Math.min(data.length(), (page - 1) * size);
			JSONArray out = new JSONArray();
			for (int i = from; i < data.length() && i - from < size; i++)
				out.put(data.get(i));
			return StandInServer.ok().put("data", out).toString();
		}
		case "ZixunDocSev.asmx/UserCalcel": {
			// only a submitted appointment can be cancelled
			JSONObject a = find(appointments, "Id", p.get("id"));
			if (a == null || a.getInt("State") != 1)
				return "{\"RET_CODE\":0}";
			a.put("State", 2).put("LastUpdateTime", now);
			return StandInServer.ok().toString();
		}
		case "ZixunDocSev.asmx/SendYanzm": {
			if (!String.valueOf(p.get("toPhone")).matches("\\d{11}"))
				return "{\"RET_CODE\":0,\"check_num\":\"\"}";
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(p.get("toPhone"), code);
			s.log.add("[server] SMS to +" + p.get("contry") + " " + p.get("toPhone") + ": " + code);
			System.out.println("[server] SMS to +" + p.get("contry") + " " + p.get("toPhone") + ": " + code);
			return StandInServer.ok().put("check_num", code).toString();
		}
		case "UserData.asmx/bindUtel2": {
			// a number that was sent a code: bound to this account (flag 1), or held by another (flag 2)
			JSONObject other = s.user("_utel", p.get("uTel"));
			if (u == null || !codes.containsKey(p.get("uTel")))
				return "{\"RET_CODE\":0,\"flag\":0}";
			if (other != null && other != u)
				return StandInServer.ok().put("flag", 2).put("user", new JSONObject(other, StandInServer.USER_KEYS)).toString();
			codes.remove(p.get("uTel"));
			u.put("_utel", p.get("uTel")).put("_uUpdateTime", now);
			return StandInServer.ok().put("flag", 1).toString();
		}
		case "HealthDataSev.asmx/Shouquan2": {
			// the data types of each family member (FId 0: the user) the user shares with doctor uid2
			JSONArray a = new JSONArray(p.get("jsonDataTypes"));
			JSONObject g = new JSONObject();
			for (int i = 0; i < a.length(); i++) {
				JSONObject x = a.getJSONObject(i);
				g.put(x.optLong("FId", x.optLong("fId")) + "", x.has("DataTypes") ? x.getInt("DataTypes") : x.getInt("dataTypes"));
			}
			if (u == null || doctor(StandInServer.num(p.get("uid2"))) == null)
				return "{\"RET_CODE\":0}";
			grants.put(u.getInt("_uId") + "/" + p.get("uid2"), g);
			return StandInServer.ok().toString();
		}
		case "OrderDocSV.asmx/UserAdd": {
			if (u == null || d == null)
				return "{\"RET_CODE\":0}";
			orders.add(new JSONObject().put("id", ++lastId).put("flag", 11).put("did", d.getInt("Id")).put("dName", d.getString("Name"))
					.put("dWords", "").put("dDate", "").put("uid", u.getInt("_uId")).put("uName", u.getString("_uLoginName"))
					.put("uage", StandInServer.num(p.get("uAge"))).put("ugender", StandInServer.num(p.get("uGender"))).put("uWords", p.get("uWords"))
					.put("uPic", picture("order", p.get("uPic"))).put("uTel", p.get("uTel")).put("uDate", p.get("uDate") == null ? "" : p.get("uDate"))
					.put("uPostTime", now).put("lastUpdateTime", now));
			return StandInServer.ok().put("id", lastId).toString();
		}
		case "OrderDocSV.asmx/UserAgree":
		case "OrderDocSV.asmx/UserDisagree": {
			// the user's answer to the date a doctor proposed
			JSONObject o = find(orders, "id", p.get("id"));
			if (o == null || o.getInt("flag") != 23)
				return "{\"RET_CODE\":0}";
			o.put("flag", op.endsWith("UserAgree") ? 13 : 12).put("lastUpdateTime", now);
			return StandInServer.ok().put("id", o.getLong("id")).toString();
		}
		case "Chat2Doc.asmx/startQuestion": {
			if (u == null)
				return "{\"RET_CODE\":0}";
			chats.add(new JSONObject().put("id", ++lastId).put("did", 0).put("dName", "").put("uid", u.getInt("_uId"))
					.put("uName", u.getString("_uLoginName")).put("dpmId", StandInServer.num(p.get("dpmId"))).put("flag", 1)
					.put("gender", StandInServer.num(p.get("gender"))).put("age", StandInServer.num(p.get("age"))).put("type", 2)
					.put("question", p.get("question")).put("picUrl", picture("chat", p.get("pic"))).put("startTime", now)
					.put("lastReplayed", u.getInt("_uId")).put("lastUpdateTime", now).put("data", new JSONArray()));
			return StandInServer.ok().put("chatId", lastId).toString();
		}
		case "Chat2Doc.asmx/getHis":
		case "Chat2Doc.asmx/getNew": {
			// the user's chats older than lastId (all when the app has none) or newer, with their messages
			long last = Long.parseLong(p.get("lastId"));
			JSONArray data = new JSONArray();
			for (JSONObject c : chats)
				if (u != null && c.getInt("uid") == u.getInt("_uId") && (op.endsWith("getNew") ? c.getLong("id") > last : last <= 0 || c.getLong("id") < last))
					data.put(new JSONObject().put("chat", new JSONObject(c, CHAT_KEYS)).put("data", c.getJSONArray("data")));
			return StandInServer.ok().put("data", data).toString();
		}
		}
		return null;
	}

	// A filter of the list: its "all" value, or equal.
	static boolean match(Map<String, String> p, String key, int all, int value) {
		return StandInServer.num(p.get(key)) == all || StandInServer.num(p.get(key)) == value;
	}

	// An uploaded picture (base64) kept under upload/<what>/<id>.jpg; its URL, or "" when none came.
	String picture(String what, String base64) {
		if (base64 == null || base64.length() == 0)
			return "";
		pics.put("/upload/" + what + "/" + (lastId + 1) + ".jpg", Base64.getMimeDecoder().decode(base64));
		return PIC + what + "/" + (lastId + 1) + ".jpg";
	}

	byte[] file(String path, Map<String, String> p) {
		return pics.get(path);
	}

	String json(String method, Map<String, String> p) throws Exception {
		if (!"getDoctorDetail".equals(method))
			return null;
		JSONObject d = doctor(StandInServer.num(p.get("doc_id")));
		if (d == null)
			return "{\"RET_CODE\":0}";
		JSONObject r = StandInServer.ok().put("doc_pross", d.getString("Pross")).put("doc_sex", d.getInt("Gender")).put("doc_name", d.getString("Name"))
				.put("doc_hosName", hospital(d.getInt("HosId")).getString("Name")).put("departId", d.getInt("DpmId")).put("doc_depart", d.getString("Depart"))
				.put("doc_duty", d.getString("Type")).put("doc_image", PIC + "doctor/" + d.getInt("Id") + ".png").put("doc_info", d.getString("Info"))
				.put("doc_class", d.getInt("Class")).put("doc_tele", d.getString("Tel"));
		// each rating, with the average, lowest and highest of all doctors
		for (String g : new String[] { "GradeTotal", "Grade1", "Grade2" }) {
			double sum = 0, min = 5, max = 0;
			for (int i = 0; i < doctors().length(); i++) {
				double v = doctors().getJSONObject(i).getDouble(g);
				sum += v;
				min = Math.min(min, v);
				max = Math.max(max, v);
			}
			String k = g.substring(0, 1).toLowerCase() + g.substring(1);
			r.put(k, d.getString(g)).put(k + "A", sum / doctors().length() + "").put(k + "Min", min + "").put(k + "Max", max + "");
		}
		StringBuilder a = new StringBuilder();
		for (int uid : followers(d.getInt("Id")))
			a.append(a.length() > 0 ? "," : "").append(uid);
		return r.put("attentions", a.toString()).toString();
	}

	// The doctor's side: answers an order (21 declined, 22 agreed, 23 proposes dDate "yyyy-MM-dd HH:mm:ss").
	public void answerOrder(long id, int flag, String dDate) throws JSONException {
		synchronized (s) {
			JSONObject o = find(orders, "id", id + "").put("flag", flag).put("dDate", dDate).put("lastUpdateTime", StandInServer.now());
			s.addMessage(o.getInt("uid"), new JSONObject(o.toString()).put("type", "OrderDocM"));
		}
	}

	// The doctor's side: an appointment moves on (3 processing, 4 failed, 5 completed).
	public void moveAppointment(long id, int state) throws JSONException {
		synchronized (s) {
			JSONObject a = find(appointments, "Id", id + "").put("State", state).put("LastUpdateTime", StandInServer.now());
			s.addMessage(a.getInt("Uid"), new JSONObject().put("type", "YuYueHis").put("Id", id).put("State", state));
		}
	}

	// The doctor's side: doctor did replies to a question.
	public void reply(long chatId, int did, String txt) throws JSONException {
		synchronized (s) {
			String now = StandInServer.now();
			JSONObject c = find(chats, "id", chatId + "").put("did", did).put("dName", doctor(did).getString("Name")).put("flag", 2)
					.put("lastReplayed", did).put("lastUpdateTime", now);
			JSONObject m = new JSONObject().put("id", ++lastId).put("cid", chatId).put("uid", did).put("txt", txt).put("picUrl", "").put("mtime", now);
			c.getJSONArray("data").put(m);
			s.addMessage(c.getInt("uid"), new JSONObject(m.toString()).put("type", "ChatMesM"));
		}
	}
}
