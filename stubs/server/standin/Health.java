// The stand-in backend's health-data side: the records the app uploads (HealthDataSev upLoad2) and hands
// back by upload time (getByUploadTime), whatever type the wire carries; the GPRS meters of seed.json
// ("gprsMeters"), bound to an account (GPRSDeviceSev get/bind/unBind) and sending readings
// (meterReading, the meter's side), which reach the account that bound the meter through the download;
// the export of an account's records in a date range as a CSV file the returned URL serves
// (HShareSV JKDataExcelURLGet); and shared screenshots, each with an id and a page that shows it
// (HShareSV shareHealthData).
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Health extends StandInServer.Area {
	// The wire type of a meter's readings by its devType (1 pressure, 2 sugar).
	static final int[] METER_TYPE = { 0, 8, 4 };
	// Keys every record's data holds; the rest are its values (the export's columns).
	static final List<String> COMMON = Arrays.asList("id", "userId", "type", "fId", "flag", "flag_uplodadError", "datetime", "deviceAddress");

	// Each record: {uid (uploaded) or devSIM (a meter's reading), type, fId, uploadTime, data}.
	public final List<JSONObject> records = new ArrayList<JSONObject>();
	// devSIM -> {uid, devType, devSIM, devNo, devName, devIco}
	public final Map<String, JSONObject> bindings = new LinkedHashMap<String, JSONObject>();
	// export path -> file; share id -> {uid, dataType, img}
	public final Map<String, byte[]> exports = new LinkedHashMap<String, byte[]>();
	public final Map<Long, JSONObject> shares = new LinkedHashMap<Long, JSONObject>();
	private long lastUploadTime, lastShareId;

	Health(StandInServer s) {
		super(s);
	}

	// The server's upload time (ms), increasing with each record it takes.
	long stamp() {
		return lastUploadTime = Math.max(System.currentTimeMillis(), lastUploadTime + 1);
	}

	// A reading the GPRS meter with this SIM number sends (values such as sysdata/disdata/herdata or
	// data/state, datetime "yyyy-MM-dd HH:mm:ss"); false for a number that is no meter.
	public boolean meterReading(String devSIM, String datetime, JSONObject values) throws Exception {
		synchronized (s) {
			JSONObject m = meter(devSIM);
			if (m == null)
				return false;
			JSONObject data = new JSONObject(values.toString()).put("id", devSIM + "," + datetime).put("type", METER_TYPE[m.getInt("devType")])
					.put("fId", 0).put("flag", 2).put("datetime", datetime).put("deviceAddress", devSIM);
			records.add(new JSONObject().put("devSIM", devSIM).put("type", data.getInt("type")).put("fId", 0).put("uploadTime", stamp()).put("data", data));
			return true;
		}
	}

	JSONObject meter(String devSIM) throws Exception {
		JSONArray a = s.seed.getJSONArray("gprsMeters");
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getString("devSIM").equals(devSIM))
				return a.getJSONObject(i);
		return null;
	}

	// The account a record belongs to: its uploader, or the account that bound the meter that sent it.
	int owner(JSONObject r) {
		JSONObject b = bindings.get(r.optString("devSIM"));
		return r.has("uid") ? r.optInt("uid") : b == null ? 0 : b.optInt("uid");
	}

	String soap(String op, Map<String, String> p) throws Exception {
		switch (op) {
		case "HealthDataSev.asmx/upLoad2": {
			int uid = StandInServer.num(p.get("uid"));
			JSONObject data;
			try {
				data = new JSONObject(p.get("data"));
			} catch (Exception e) {
				data = null;
			}
			if (s.user("_uId", uid) == null || data == null)
				return "{\"RET_CODE\":0}";
			for (Iterator<JSONObject> i = records.iterator(); i.hasNext();) {
				JSONObject r = i.next();
				if (r.optInt("uid") == uid && r.getJSONObject("data").optString("id").equals(p.get("id")))
					i.remove();
			}
			long t = stamp();
			records.add(new JSONObject().put("uid", uid).put("type", StandInServer.num(p.get("type"))).put("fId", Long.parseLong(p.get("fId")))
					.put("uploadTime", t).put("data", data));
			return StandInServer.ok().put("uploadTime", t).toString();
		}
		case "HealthDataSev.asmx/getByUploadTime": {
			int uid = StandInServer.num(p.get("uid"));
			long after = Long.parseLong(p.get("uploadTime").trim());
			JSONArray a = new JSONArray();
			for (JSONObject r : records)
				if (owner(r) == uid && r.getLong("uploadTime") > after) {
					JSONObject item = new JSONObject(r, new String[] { "type", "uploadTime", "fId" });
					a.put(item.put("data", new JSONObject(r.getJSONObject("data").toString()).put("userId", uid)));
				}
			return StandInServer.ok().put("data", a).toString();
		}
		case "GPRSDeviceSev.asmx/get": {
			JSONArray a = new JSONArray();
			for (JSONObject b : bindings.values())
				if (b.getInt("uid") == StandInServer.num(p.get("uid")) && b.getInt("devType") == StandInServer.num(p.get("devType")))
					a.put(new JSONObject(b, new String[] { "devName", "devIco", "devNo", "devSIM" }));
			return StandInServer.ok().put("data", a).toString();
		}
		case "GPRSDeviceSev.asmx/bind": {
			// a meter of the asked type that no account holds yet
			JSONObject m = meter(p.get("devSIM"));
			if (m == null || m.getInt("devType") != StandInServer.num(p.get("devType")) || bindings.containsKey(p.get("devSIM"))
					|| s.user("_uId", p.get("uid")) == null)
				return "{\"RET_CODE\":0}";
			JSONObject b = new JSONObject(m.toString()).put("uid", StandInServer.num(p.get("uid")));
			bindings.put(p.get("devSIM"), b);
			return StandInServer.ok().put("data", new JSONObject(b, new String[] { "devName", "devIco", "devNo" })).toString();
		}
		case "GPRSDeviceSev.asmx/unBind":
			return "{\"RET_CODE\":" + (bindings.remove(p.get("devSIM")) != null ? 1 : 0) + "}";
		case "HShareSV.asmx/JKDataExcelURLGet":
			return export(StandInServer.num(p.get("uid")), Long.parseLong(p.get("fid")), StandInServer.num(p.get("dataType")), p.get("start"), p.get("end"));
		case "HShareSV.asmx/shareHealthData": {
			byte[] img;
			try {
				img = Base64.getMimeDecoder().decode(p.get("imgs"));
			} catch (Exception e) {
				img = new byte[0];
			}
			if (img.length == 0 || s.user("_uId", p.get("uid")) == null)
				return "{\"RET_CODE\":0}";
			shares.put(++lastShareId, new JSONObject().put("uid", StandInServer.num(p.get("uid"))).put("dataType", StandInServer.num(p.get("dataType")))
					.put("img", Base64.getEncoder().encodeToString(img)));
			return StandInServer.ok().put("id", lastShareId).put("title", "健康数据分享 " + lastShareId).toString();
		}
		default:
			return null;
		}
	}

	// The member's records of one type from start to end (days, "yyyy-MM-dd"): a CSV file, one row a
	// record (time, then its values by name), served at the returned path; RET_CODE 0 when there are none.
	String export(int uid, long fId, int type, String start, String end) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		TreeSet<String> cols = new TreeSet<String>();
		for (JSONObject r : records) {
			String day = r.getJSONObject("data").optString("datetime");
			if (owner(r) == uid && r.getLong("fId") == fId && r.getInt("type") == type && day.length() >= 10
					&& day.substring(0, 10).compareTo(start) >= 0 && day.substring(0, 10).compareTo(end) <= 0) {
				rows.add(r.getJSONObject("data"));
				for (Iterator<String> k = r.getJSONObject("data").keys(); k.hasNext();)
					cols.add(k.next());
			}
		}
		if (rows.isEmpty())
			return "{\"RET_CODE\":0,\"count\":0}";
		cols.removeAll(COMMON);
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return a.optString("datetime").compareTo(b.optString("datetime"));
			}
		});
		StringBuilder csv = new StringBuilder("datetime");
		for (String c : cols)
			csv.append(',').append(c);
		for (JSONObject d : rows) {
			csv.append('\n').append(d.optString("datetime"));
			for (String c : cols)
				csv.append(',').append(d.optString(c));
		}
		String path = "upload/export/" + UUID.randomUUID().toString().replace("-", "") + ".csv";
		exports.put("/" + path, (csv.append('\n').toString()).getBytes("UTF-8"));
		return StandInServer.ok().put("count", rows.size()).put("url", path).toString();
	}

	byte[] file(String path, Map<String, String> p) throws Exception {
		if (path.endsWith("/hshare/hshare_pc.aspx")) {
			JSONObject sh = shares.get((long) StandInServer.num(p.get("id")));
			return sh == null ? null : Base64.getDecoder().decode(sh.getString("img"));
		}
		return exports.get(path);
	}
}
