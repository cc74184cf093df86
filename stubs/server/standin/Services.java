// The stand-in backend's services (JKServiceSev.asmx), one service table, the seed's "medical" block
// "services": the green channel's hospitals and their services and doctors, service details, overseas
// services, private doctors, examinations and other services, phone counselling, and the institutions'
// services (those with an orgId) by page (getByPage) and one (getSrviceDetail), filtered by the request.
// Department, city and country ids of -1 ask for the lists and mean the default (the list's first
// entry); 0 means all. Every service order is made here (order): the phone order (userAddOrder) and the
// pay order (getServicePay) alike; each stays unpaid (its pay order is Money's) and is listed in the
// account's orders with the goods orders (Shop.orders, goodsType 1).
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Services extends StandInServer.Area {
	static final String[] DOCTOR_KEYS = { "docName", "docIco", "docGoodat", "titleName", "docFeature", "docSuccessCase", "docProfession" };
	static final String[] OTHER_KEYS = { "id", "sevIco", "sevIntroduction", "sevProIntroduction", "sevIntroPic", "topTxt", "sevName",
			"sevOrgIntroduction", "sevPriceNow", "sevPriceOriginal", "sevTel", "sevZhuanjie", "sevTime", "sevTopPic", "sevOrgName" };
	Services(StandInServer s) {
		super(s);
	}

	JSONArray list(String name) throws Exception {
		return s.seed.getJSONObject("medical").getJSONArray(name);
	}

	JSONObject find(String list, String key, int id) throws Exception {
		JSONArray a = list(list);
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getInt(key) == id)
				return a.getJSONObject(i);
		return null;
	}

	static boolean has(JSONArray ids, int id) {
		for (int i = 0; ids != null && i < ids.length(); i++)
			if (ids.optInt(i) == id)
				return true;
		return false;
	}

	// A filter's value: -1 (not chosen yet) is the default, the first entry of the list.
	int chosen(String p, String list, String key) throws Exception {
		int v = StandInServer.num(p);
		return v == -1 ? list(list).getJSONObject(0).getInt(key) : v;
	}

	// Does a hospital have a doctor of the department (0: any)?
	boolean inDepart(JSONObject hos, int depart) throws Exception {
		for (JSONObject d : items("doctors"))
			if (d.getInt("hosId") == hos.getInt("id") && (depart == 0 || d.getInt("departId") == depart))
				return true;
		return false;
	}

	List<JSONObject> items(String list) throws Exception {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (int i = 0; i < list(list).length(); i++)
			r.add(list(list).getJSONObject(i));
		return r;
	}

	// The services of a category, of one hospital when hosId > 0.
	JSONArray hosServices(int category, int hosId) throws Exception {
		JSONArray r = new JSONArray();
		for (JSONObject v : items("services"))
			if (v.optInt("categoryId") == category && v.optInt("hosId") == hosId)
				r.put(new JSONObject(v, new String[] { "id", "sevIco", "sevName", "sevPriceNow", "sevPriceOriginal", "sevTips1" }));
		return r;
	}

	JSONArray doctors(int hosId, int depart) throws Exception {
		JSONArray r = new JSONArray();
		for (JSONObject d : items("doctors"))
			if (d.getInt("hosId") == hosId && (depart <= 0 || d.getInt("departId") == depart))
				r.put(doctor(d));
		return r;
	}

	JSONObject doctor(JSONObject d) throws Exception {
		return new JSONObject(d, DOCTOR_KEYS).put("hosName", find("hospitals", "id", d.getInt("hosId")).getString("hosName"))
				.put("departName", find("departs", "id", d.getInt("departId")).getString("departName"));
	}

	// A private doctor's service: the doctor's wire keys (doc_*) and the service's.
	JSONObject privateDoctor(JSONObject v) throws Exception {
		JSONObject d = doctor(find("doctors", "id", v.getInt("docId")));
		return new JSONObject(v, new String[] { "orgIntroduction", "orgName", "sevPriceNow", "sevIntroduction", "sevProIntroduction" })
				.put("sevId", v.getInt("id")).put("doc_name", d.get("docName")).put("doc_ico", d.get("docIco")).put("doc_title", d.get("titleName"))
				.put("doc_depart", d.get("departName")).put("doc_hosName", d.get("hosName")).put("doc_feature", d.get("docFeature"))
				.put("doc_goodat", d.get("docGoodat")).put("doc_profession", d.get("docProfession")).put("doc_successCase", d.get("docSuccessCase"));
	}

	// An overseas (places = the countries) or other service (the cities), places named under key.
	JSONObject other(JSONObject v, String key) throws Exception {
		boolean abroad = v.has("countryIds");
		JSONArray ids = v.optJSONArray(abroad ? "countryIds" : "cityIds");
		StringBuilder names = new StringBuilder();
		for (int i = 0; ids != null && i < ids.length(); i++)
			names.append(i > 0 ? ";" : "").append(find(abroad ? "countries" : "cities", abroad ? "countryId" : "cityId", ids.getInt(i))
					.getString(abroad ? "countryName" : "cityName"));
		return new JSONObject(v, OTHER_KEYS).put(key, names.toString());
	}

	// One page of the array (page from 1).
	static JSONArray page(JSONArray a, String page, String size) {
		long from = (Math.max(StandInServer.num(page), 1) - 1L) * StandInServer.num(size);
		JSONArray r = new JSONArray();
		for (long i = Math.max(from, 0); i < a.length() && i < from + StandInServer.num(size); i++)
			r.put(a.opt((int) i));
		return r;
	}

	// The services of a category whose id list (countryIds/cityIds) holds place (0: all).
	JSONArray others(int category, String ids, int place, String key) throws Exception {
		JSONArray r = new JSONArray();
		for (JSONObject v : items("services"))
			if (v.optInt("categoryId") == category && (place == 0 || has(v.optJSONArray(ids), place)))
				r.put(other(v, key));
		return r;
	}

	JSONObject service(String id, int category) throws Exception {
		JSONObject v = find("services", "id", StandInServer.num(id));
		return v != null && (category == 0 || v.optInt("categoryId") == category) ? v : null;
	}

	static String fail(String error) throws Exception {
		return new JSONObject().put("RET_CODE", 0).put("error", error).toString();
	}

	// What an order of the service costs: its price, or for a service without one the advance it asks.
	static double price(JSONObject v) throws Exception {
		return v.getDouble("sevPriceNow") > 0 ? v.getDouble("sevPriceNow") : v.getDouble("sevPriceOriginal");
	}

	// A new order of uid for the service sevId, of its price less grand (the coupon taken off), unpaid,
	// listed in the account's orders (goodsType 1); uTel: the phone a phone order gives, else null.
	public JSONObject order(int uid, int sevId, double grand, String uTel) throws Exception {
		JSONObject v = service(sevId + "", 0);
		String payId = s.money.newPay(uid, price(v) - grand, name(v));
		JSONObject o = new JSONObject().put("orderId", payId).put("payId", payId).put("uid", uid).put("goodsName", name(v))
				.put("goodsIco", "http://www.healthtv.example/" + ico(v)).put("addTime", StandInServer.now()).put("price", price(v))
				.put("pricePay", price(v) - grand).put("goodsType", 1).put("sevId", sevId).put("uTel", uTel);
		s.shop.orders.add(0, o);
		return o;
	}

	String ico(JSONObject v) throws Exception {
		return v.has("docId") ? find("doctors", "id", v.getInt("docId")).getString("docIco") : v.optString("sevIco");
	}

	String name(JSONObject v) throws Exception {
		return v.has("sevName") ? v.getString("sevName") : "私人医生：" + doctor(find("doctors", "id", v.getInt("docId"))).getString("docName");
	}

	String soap(String op, Map<String, String> p) throws Exception {
		if (!op.startsWith("JKServiceSev.asmx/"))
			return null;
		JSONObject r = StandInServer.ok();
		switch (op.substring(op.indexOf('/') + 1)) {
		case "getHosSevList": {
			int category = StandInServer.num(p.get("categoryId")), depart = chosen(p.get("departId"), "departs", "id"),
					city = chosen(p.get("cityId"), "cities", "cityId");
			if (StandInServer.num(p.get("departId")) == -1)
				r.put("defaultDepartId", depart).put("departs", list("departs"));
			if (StandInServer.num(p.get("cityId")) == -1)
				r.put("defaultCityId", city).put("citys", list("cities"));
			JSONArray hos = new JSONArray();
			for (JSONObject h : items("hospitals"))
				if (has(h.getJSONArray("categories"), category) && (city == 0 || h.getInt("cityId") == city) && inDepart(h, depart))
					hos.put(new JSONObject(h, new String[] { "id", "hosName", "hosFeature", "hosIco" }).put("serviceList", hosServices(category, h.getInt("id"))));
			return r.put("hosList", page(hos, p.get("page"), p.get("pageSize"))).toString();
		}
		case "getHosDocSev": {
			JSONObject h = find("hospitals", "id", StandInServer.num(p.get("hosId")));
			int category = StandInServer.num(p.get("categoryId")), depart = StandInServer.num(p.get("departId"));
			if (h == null)
				return fail("医院不存在");
			JSONArray siblings = new JSONArray();
			for (JSONObject o : items("hospitals"))
				if (has(o.getJSONArray("categories"), category) && inDepart(o, Math.max(depart, 0)))
					siblings.put(new JSONObject(o, new String[] { "id", "hosName" }));
			return r.put("data", new JSONObject(h, new String[] { "hosTopPic", "topTxt", "hosInstroduce", "hosTips", "hosName" })
					.put("doctorList", doctors(h.getInt("id"), depart)).put("hosList", siblings).put("serviceList", hosServices(category, h.getInt("id"))))
					.toString();
		}
		case "getSrviceDetail_hosdoc2": {
			JSONObject v = service(p.get("sevId"), 0);
			if (v == null)
				return fail("服务不存在");
			return r.put("data", new JSONObject(v, new String[] { "id", "sevName", "sevPriceNow", "sevPriceOriginal", "sevTel", "sevZhuanjie", "sevBgPic",
					"sevIntroduction", "sevProIntroduction" }).put("weiXinPayUrl", "").put("doctorList", doctors(StandInServer.num(p.get("hosId")),
							StandInServer.num(p.get("departId"))))).toString();
		}
		case "getHaiWaiService": {
			int country = chosen(p.get("countryId"), "countries", "countryId");
			return r.put("data", new JSONObject().put("countrys", list("countries")).put("defaultCityId", country)
					.put("sevList", page(others(7, "countryIds", country, "country"), p.get("page"), p.get("pageSize")))).toString();
		}
		case "getService": {
			int city = chosen(p.get("cityId"), "cities", "cityId");
			return r.put("data", new JSONObject().put("citys", list("cities")).put("defaultCityId", city)
					.put("sevList", page(others(StandInServer.num(p.get("categoryId")), "cityIds", city, "citys"), p.get("page"), p.get("pageSize"))))
					.toString();
		}
		case "getHaiWaiServiceDetail":
		case "getServiceDetail": {
			boolean abroad = op.endsWith("getHaiWaiServiceDetail");
			JSONObject v = service(p.get("sevId"), 0);
			if (v == null || v.has("countryIds") != abroad)
				return fail("服务不存在");
			return r.put("data", other(v, abroad ? "country" : "citys").put("weiXinPayUrl", "")).toString();
		}
		case "getPrivateDocList": {
			int city = chosen(p.get("cityId"), "cities", "cityId"), depart = Math.max(StandInServer.num(p.get("departId")), 0);
			JSONObject data = new JSONObject();
			if (StandInServer.num(p.get("cityId")) == -1)
				data.put("defaultCityId", city).put("citys", list("cities")).put("defaultDepartId", list("departs").getJSONObject(0).getInt("id"))
						.put("departs", list("departs"));
			JSONArray docs = new JSONArray();
			for (JSONObject v : items("services")) {
				JSONObject d = v.optInt("categoryId") == 4 ? find("doctors", "id", v.getInt("docId")) : null;
				if (d != null && (depart == 0 || d.getInt("departId") == depart)
						&& (city == 0 || find("hospitals", "id", d.getInt("hosId")).getInt("cityId") == city))
					docs.put(privateDoctor(v));
			}
			return r.put("data", data.put("docList", page(docs, p.get("page"), p.get("pageSize")))).toString();
		}
		case "getPrivateDocDetail": {
			JSONObject v = service(p.get("sevId"), 4);
			return v == null ? fail("服务不存在") : r.put("data", privateDoctor(v).put("weiXinPayUrl", "")).toString();
		}
		case "getJKZiXun":
			for (JSONObject v : items("services"))
				if (v.optInt("categoryId") == 3)
					return r.put("data", new JSONObject().put("sevPic", v.getString("sevIntroPic")).put("sevId", v.getInt("id"))).toString();
			return fail("暂无电话咨询服务");
		case "userAddOrder": {
			JSONObject u = s.user("_uId", p.get("uid")), v = service(p.get("serviceId"), 0);
			if (u == null || v == null)
				return fail(u == null ? "用户不存在" : "服务不存在");
			JSONObject o = order(u.getInt("_uId"), v.getInt("id"), 0, p.get("uTel"));
			return r.put("order", new JSONObject(o, new String[] { "addTime", "uid", "uTel", "sevId", "price", "pricePay" }).put("id", o.get("orderId"))
					.put("addUID", o.get("uid")).put("info", "电话申请").put("state", 2).put("userDelete", 0).put("waitTime", 30).put("payType", 1)
					.put("weixinPay", new JSONObject().put("code_url", Wallet.payUrl(1, o.getString("payId"))))
					.put("service", new JSONObject().put("sevName", o.get("goodsName")))).toString();
		}
		case "getServicePay": {
			JSONObject u = s.user("_uId", p.get("uid")), v = service(p.get("sevId"), 0);
			if (u == null || v == null)
				return fail(u == null ? "用户不存在" : "服务不存在");
			if (v.getDouble("sevPriceNow") <= 0)
				return fail("该服务请电话预约");
			// the account's coupon (moneyGrand) goes first; the rest is to pay
			double total = v.getDouble("sevPriceNow"), grand = Math.min(u.optDouble("moneyGrand", 0), total);
			String payId = order(u.getInt("_uId"), v.getInt("id"), grand, null).getString("payId");
			r.put("serviceName", name(v)).put("totlePrice", total).put("moneyGrand", grand).put("pricePay", total - grand).put("ico", ico(v));
			return (StandInServer.num(p.get("payType")) == 1 ? r.put("weiXinPayUrl", Wallet.payUrl(1, payId)) : r.put("payId", payId)).toString();
		}
		case "getByPage": {
			// orgId 0 is every institution
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject v : items("services"))
				if (v.has("orgId") && (StandInServer.num(p.get("orgId")) == 0 || v.getInt("orgId") == StandInServer.num(p.get("orgId"))))
					list.add(v);
			return Shop.page(list, StandInServer.num(p.get("page")), StandInServer.num(p.get("pageSize"))).toString();
		}
		case "getSrviceDetail": {
			JSONObject v = service(p.get("id"), 0);
			return v == null ? fail("服务不存在") : r.put("data", v).toString();
		}
		default:
			return null;
		}
	}

	// The service image page the examination detail shows: the service's pictures.
	byte[] file(String path, Map<String, String> p) throws Exception {
		JSONObject v = path.endsWith("/webPages/serviceImages.aspx") ? service(p.get("sevId"), 0) : null;
		if (v == null)
			return null;
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>" + name(v) + "</h3>");
		for (String pic : v.optString("sevIntroPic").split(";"))
			html.append("<img src=\"http://www.service.example/").append(pic).append("\" width=\"100%\"/>");
		return html.append("</body></html>").toString().getBytes("UTF-8");
	}
}
