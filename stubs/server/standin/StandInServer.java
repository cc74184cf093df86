// The stand-in backend for the tests and the start class: one HTTP server on 127.0.0.2:80 (stubs/hosts
// sends every host of the app here) that answers the app's SOAP operations and /health_w.aspx from state
// held in memory, seeded from seed.json beside it; images are generated PNGs.
package standin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StandInServer implements HttpHandler {
	public static final String SEED = "stubs/server/standin/seed.json";
	static final String[] USER_KEYS = { "_uId", "_uAge", "_uHeight", "_uLoginName", "_uSex", "_uUpdateTime", "_uWeight",
			"_utel", "avatar", "registedFlag", "loginNum", "moneyAccount", "moneyGrand", "familyList" };
	static final Pattern BODY = Pattern.compile("<soap:Body>\\s*<(?:\\w+:)?(\\w+)[^>]*?xmlns(?::\\w+)?=\"([^\"]*)\"[^>]*>(.*)</(?:\\w+:)?\\1>\\s*</soap:Body>", Pattern.DOTALL);
	/**
	 * A parameter's value is read only when it is plain text with no '<' in it. A value in a CDATA
	 * section gets no entry. For a parameter holding child elements, the inner elements become
	 * parameters of their own. An XML parser would read both kinds of value as the element's
	 * content.
	 */
	static final Pattern PARAM = Pattern.compile("<(\\w+)(\\s[^>]*?)?(?:/>|>([^<]*)</\\1\\s*>)");

	// State: the seed's blocks (menus, tips, categories, welcomeAD, appVersion, ads; tests may change
	// them), the accounts (wire keys plus pwd, tvCode, loginInfo), the uploaded user operations, each
	// user's message queue (message id -> item, read by getNoReadMes) and one line per request.
	public final JSONObject seed;
	public final List<JSONObject> users = new ArrayList<JSONObject>();
	public final List<JSONObject> operations = new ArrayList<JSONObject>();
	public final Map<Integer, TreeMap<Integer, JSONObject>> messages = new HashMap<Integer, TreeMap<Integer, JSONObject>>();
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private int lastUid, lastMesId;
	private HttpServer http;

	// Each area's operations, in a file of its own: each answers what it knows and null for the rest.
	public abstract static class Area {
		final StandInServer s;

		Area(StandInServer s) {
			this.s = s;
		}

		// A SOAP operation ("<file>.asmx/<method>"): the JSON text of its result, or null.
		String soap(String op, Map<String, String> p) throws Exception {
			return null;
		}

		// A method of /health_w.aspx: the JSON text, or null.
		String json(String method, Map<String, String> p) throws Exception {
			return null;
		}

		// A request of any other path: the body (an .aspx page as HTML, else application/octet-stream), or null.
		byte[] file(String path, Map<String, String> p) throws Exception {
			return null;
		}
	}

	public final List<Area> areas = new ArrayList<Area>();
	public final Money money = new Money(this);
	public final Shop shop = new Shop(this);
	public final Family family = new Family(this);
	public final Home home = new Home(this);
	public final Accounts accounts = new Accounts(this);
	public final Health health = new Health(this);
	public final Doctors doctors = new Doctors(this);
	public final Wallet wallet = new Wallet(this);
	public final Services services = new Services(this);

	public StandInServer(String seedFile) throws IOException, JSONException {
		seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedFile)), "UTF-8"));
		JSONArray u = seed.getJSONArray("users");
		for (int i = 0; i < u.length(); i++) {
			users.add(u.getJSONObject(i));
			lastUid = Math.max(lastUid, u.getJSONObject(i).getInt("_uId"));
		}
		areas.add(money);
		areas.add(shop);
		areas.add(family);
		areas.add(home);
		areas.add(accounts);
		areas.add(health);
		areas.add(doctors);
		areas.add(wallet);
		areas.add(services);
	}

	// Binds 127.0.0.2:80 (the app's URLs carry no port); all its threads are daemons.
	public static StandInServer start() throws Exception {
		final StandInServer s = new StandInServer(SEED);
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.2", 80), 0);
		s.http.createContext("/", s);
		s.http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stand-in server");
				t.setDaemon(true);
				return t;
			}
		}));
		// The dispatcher thread takes its daemon flag from the thread that starts it.
		Thread t = new Thread() {
			public void run() {
				s.http.start();
			}
		};
		t.setDaemon(true);
		t.start();
		t.join();
		return s;
	}

	public void stop() {
		http.stop(0);
	}

	public synchronized JSONObject user(String key, Object value) {
		for (JSONObject u : users)
			if (String.valueOf(value).equals(u.opt(key) + ""))
				return u;
		return null;
	}

	// Queues a message item ({"type":"ChatMesM", ...} as UserMesSev reads it) for uid; returns its id.
	public synchronized int addMessage(int uid, JSONObject item) {
		if (!messages.containsKey(uid))
			messages.put(uid, new TreeMap<Integer, JSONObject>());
		messages.get(uid).put(++lastMesId, item);
		return lastMesId;
	}

	// One SOAP operation: "<file>.asmx/<method>" -> the JSON text of its result, or null if unknown.
	synchronized String soap(String op, Map<String, String> p) throws Exception {
		switch (op) {
		case "OtherSev.asmx/getMainMenues3": {
			JSONObject m = seed.getJSONObject("menus");
			JSONArray tabs = new JSONArray();
			for (int i = 0; i < m.getJSONArray("data").length(); i++) {
				JSONObject tab = new JSONObject(m.getJSONArray("data").getJSONObject(i).toString());
				tabs.put(tab.put("items", tab.getJSONArray("items").toString()));
			}
			return versioned(m, tabs, p.get("menueVersion"));
		}
		case "OtherSev.asmx/getTips":
			return versioned(seed.getJSONObject("tips"), null, p.get("tipsVersion"));
		case "JKServiceSev.asmx/getSevCategory":
			return versioned(seed.getJSONObject("categories"), null, p.get("categoryVersion"));
		case "APPUpdate.asmx/getNew2":
			return ok().put("data", seed.getJSONObject("appVersion")).toString();
		case "WelcomeAD.asmx/getNew2": {
			JSONObject ad = seed.getJSONObject("welcomeAD");
			return ad.getInt("Version") > num(p.get("version")) ? ok().put("data", ad).toString() : "{\"RET_CODE\":0}";
		}
		case "OtherSev.asmx/addUserOperation": {
			JSONArray a = new JSONArray(p.get("userOpreationJsonArray"));
			for (int i = 0; i < a.length(); i++)
				operations.add(a.getJSONObject(i));
			return ok().toString();
		}
		case "UserData.asmx/TV_login4": {
			JSONObject u = null;
			for (JSONObject x : users)
				if (x.optInt("registedFlag") == 1 && p.get("TVCode").equals(x.optString("tvCode")))
					u = x;
			if (u == null)
				u = newUser("", "", p.get("TVCode"), 1);
			return ok().put("loginInfo", login(u)).put("user", new JSONObject(u, USER_KEYS)).toString();
		}
		case "UserData.asmx/login4": {
			JSONObject u = user("_utel", p.get("uTel"));
			if (u == null || "".equals(p.get("uTel")) || !u.optString("pwd").equals(p.get("uPwd")))
				return "{\"RET_CODE\":0}";
			JSONObject r = ok().put("loginInfo", login(u)).put("UID", u.getInt("_uId"));
			// the user's base info goes along only when the app's copy is not the current one
			return (u.getString("_uUpdateTime").equals(p.get("uUpdateTime")) ? r : r.put("user", new JSONObject(u, USER_KEYS))).toString();
		}
		case "UserData.asmx/getNoReadMes": {
			// a later login of this account (elsewhere) has replaced the session the app holds
			JSONObject u = user("_uId", p.get("uid"));
			if (u != null && u.has("loginInfo") && !u.getString("loginInfo").equals(p.get("loginInfo")))
				return ok().put("userMesId", num(p.get("lastId")))
						.put("data", new JSONArray().put(new JSONObject().put("type", "LoginInfo").put("loginInfo", u.getString("loginInfo")))).toString();
			TreeMap<Integer, JSONObject> q = messages.get(num(p.get("uid")));
			SortedMap<Integer, JSONObject> m = q == null ? null : q.tailMap(num(p.get("lastId")) + 1);
			if (m == null || m.isEmpty())
				return "{\"RET_CODE\":0}";
			return ok().put("userMesId", m.lastKey()).put("data", new JSONArray(m.values())).toString();
		}
		default:
			for (Area a : areas) {
				String r = a.soap(op, p);
				if (r != null)
					return r;
			}
			return null;
		}
	}

	// One method of the JSON interface GET /health_w.aspx?method=...: the JSON text, or null if unknown.
	synchronized String json(String method, Map<String, String> p) throws Exception {
		for (Area a : areas) {
			String r = a.json(method, p);
			if (r != null)
				return r;
		}
		return null;
	}

	synchronized byte[] file(String path, Map<String, String> p) throws Exception {
		for (Area a : areas) {
			byte[] r = a.file(path, p);
			if (r != null)
				return r;
		}
		return null;
	}

	// A versioned block: its data when the app's version is older, else RET_CODE 0 ("not changed").
	static String versioned(JSONObject block, JSONArray data, String appVersion) throws JSONException {
		JSONObject r = new JSONObject().put("version", block.getInt("version"));
		if (block.getInt("version") <= num(appVersion))
			return r.put("RET_CODE", 0).toString();
		return r.put("RET_CODE", 1).put("data", data != null ? data : block.getJSONArray("data")).toString();
	}

	// A new account (registedFlag 1: the guest account of the TV with tvCode).
	public synchronized JSONObject newUser(String tel, String pwd, String tvCode, int registedFlag) throws JSONException {
		JSONObject u = new JSONObject().put("_uId", ++lastUid).put("_utel", tel).put("pwd", pwd).put("tvCode", tvCode)
				.put("_uLoginName", "").put("_uSex", 1).put("_uAge", "").put("_uHeight", 0).put("_uWeight", 0)
				.put("_uUpdateTime", now()).put("avatar", "").put("registedFlag", registedFlag).put("loginNum", 0)
				.put("moneyAccount", 0.0).put("moneyGrand", 0.0).put("familyList", new JSONArray());
		users.add(u);
		return u;
	}

	String login(JSONObject u) throws JSONException {
		String info = UUID.randomUUID().toString();
		u.put("loginNum", u.getInt("loginNum") + 1).put("loginInfo", info);
		return info;
	}

	static JSONObject ok() throws JSONException {
		return new JSONObject().put("RET_CODE", 1);
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), what = "", type = "text/html; charset=utf-8";
		Map<String, String> p = new HashMap<String, String>();
		String q = ex.getRequestURI().getRawQuery();
		for (String kv : q == null ? new String[0] : q.split("&"))
			if (kv.contains("="))
				p.put(URLDecoder.decode(kv.substring(0, kv.indexOf('=')), "UTF-8"), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
		int code = 200;
		byte[] body;
		try {
			if (path.endsWith(".asmx") && "POST".equals(ex.getRequestMethod())) {
				Matcher m = BODY.matcher(new String(read(ex.getRequestBody()), "UTF-8"));
				String res = null, method = "?", ns = "";
				if (m.find()) {
					method = m.group(1);
					ns = m.group(2);
					Matcher pm = PARAM.matcher(m.group(3));
					Map<String, String> sp = new HashMap<String, String>();
					while (pm.find())
						sp.put(pm.group(1), pm.group(3) == null ? null : unescape(pm.group(3)));
					res = soap(path.substring(path.lastIndexOf('/') + 1) + "/" + method, sp);
				}
				what = method;
				type = "text/xml; charset=utf-8";
				String xml;
				if (res != null) {
					xml = "<" + method + "Response xmlns=\"" + ns + "\"><" + method + "Result>" + escape(res) + "</" + method + "Result></" + method + "Response>";
				} else {
					code = 500;
					xml = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>stand-in server: unknown operation " + method + "</faultstring></soap:Fault>";
				}
				body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + xml + "</soap:Body></soap:Envelope>").getBytes("UTF-8");
			} else if (path.endsWith("/health_w.aspx")) {
				what = String.valueOf(p.get("method"));
				String res = json(what, p);
				type = "application/json; charset=utf-8";
				code = res == null ? 500 : 200;
				body = (res == null ? "{\"RET_CODE\":0,\"error\":\"unknown method\"}" : res).getBytes("UTF-8");
			} else if (path.endsWith("/CerateQRcode2")) {
				type = "image/png";
				body = qr("http://www.portal.example/weixin/bind?uid=" + p.get("uid") + "&appId=" + p.get("appId"));
			} else if (path.endsWith("/TvTips.aspx") && tip(num(p.get("tabId"))) != null) {
				JSONObject t = tip(num(p.get("tabId")));
				body = ("<html><head><meta charset=\"utf-8\"><title>" + t.getString("keyTxt") + "</title></head><body><h3>" + t.getString("titleTxt")
						+ "</h3><p>" + t.getString("abstractTxt") + "</p></body></html>").getBytes("UTF-8");
			} else if (path.matches(".*/upload/ads/ad\\d+\\.html") && ad(num(path.replaceAll("\\D", ""))) != null) {
				body = adPage(ad(num(path.replaceAll("\\D", "")))).getBytes("UTF-8");
			} else if (path.equals(new java.net.URL(seed.getJSONObject("appVersion").getString("_apDownloadUrl")).getPath())) {
				type = "application/vnd.android.package-archive";
				body = apk(seed.getJSONObject("appVersion"));
			} else if ((body = file(path, p)) != null) {
				type = path.endsWith(".aspx") ? type : "application/octet-stream";
			} else if (path.matches("(?i).*\\.(png|jpe?g|gif|bmp|webp)")) {
				// a solid picture, its colour from the path, so different images look different
				int[] px = new int[64 * 48];
				java.util.Arrays.fill(px, 0x404040 | (path.hashCode() & 0x7f7f7f));
				type = "image/png";
				body = png(64, 48, px);
			} else {
				code = 404;
				body = "not found".getBytes("UTF-8");
			}
		} catch (Exception e) {
			code = 500;
			body = ("stand-in server: " + e).getBytes("UTF-8");
		}
		String line = "[server] " + ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path + (what.length() > 0 ? " " + what : "") + " -> " + code;
		log.add(line);
		System.out.println(line);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	synchronized JSONObject tip(int tabId) throws JSONException {
		JSONArray a = seed.getJSONObject("tips").getJSONArray("data");
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getInt("tabId") == tabId)
				return a.getJSONObject(i);
		return null;
	}

	synchronized JSONObject ad(int id) throws JSONException {
		JSONArray a = seed.getJSONArray("ads");
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getInt("id") == id)
				return a.getJSONObject(i);
		return null;
	}

	// The ad page: one div per page; tells the app the page count and pages with showPage(n) (from 1).
	static String adPage(JSONObject ad) throws JSONException {
		StringBuilder s = new StringBuilder("<html><head><meta charset=\"utf-8\"><script>"
				+ "function showPage(n){var d=document.getElementsByTagName('div');for(var i=0;i<d.length;i++)d[i].style.display=i==n-1?'block':'none';}"
				+ "window.onload=function(){showPage(1);if(window.Android)window.Android.onLoad(document.getElementsByTagName('div').length);};"
				+ "</script></head><body><h2>" + ad.getString("title") + "</h2>");
		JSONArray pages = ad.getJSONArray("pages");
		for (int i = 0; i < pages.length(); i++)
			s.append("<div><p>").append(pages.getString(i)).append("</p><p>").append(i + 1).append(" / ").append(pages.length()).append("</p></div>");
		return s.append("</body></html>").toString();
	}

	// The package of the version the server holds: bytes made for that version (no real package is needed).
	public static byte[] apk(JSONObject version) throws Exception {
		return ("stand-in package " + version.getInt("_apVersionId") + " " + version.getString("_apVersionName")).getBytes("UTF-8");
	}

	static byte[] qr(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		int[] px = new int[200 * 200];
		for (int i = 0; i < px.length; i++)
			px[i] = m.get(i % 200, i / 200) ? 0 : 0xffffff;
		return png(200, 200, px);
	}

	// An 8-bit RGB PNG of the pixels (0xRRGGBB, row by row).
	static byte[] png(int w, int h, int[] px) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int i = 0; i < px.length; i++) {
			if (i % w == 0)
				z.write(0);
			z.write(new byte[] { (byte) (px[i] >> 16), (byte) (px[i] >> 8), (byte) px[i] });
		}
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(ihdr);
		d.writeInt(w);
		d.writeInt(h);
		d.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(data.length);
		d.write(type.getBytes("US-ASCII"));
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		return b.toByteArray();
	}

	static String escape(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Only these four entities are decoded, so &apos; and numeric character references such as
	 * &#60; are passed on as written. An XML parser decodes every predefined entity and every
	 * character reference.
	 */
	static String unescape(String v) {
		return v.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
	}
}
