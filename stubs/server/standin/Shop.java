// The stand-in backend's shop: the goods catalogue of seed.json's "goods" block by category with paging
// (BleDeviceSV.asmx/getList), one product (get2, also the device model page), its pictures page, the goods
// pay order (getGoodsPay, billed through Money) and the account's one order list, "my orders"
// (getGoodsOrderList): its goods orders and its service orders (made by Services.order).
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Shop extends StandInServer.Area {
	static final String HOST = "http://www.shop-service.example/";
	// The orders, newest first: {orderId, uid, goodsName, goodsIco, addTime, price, goodsType (0 goods, 1
	// service), payId}; a service order also holds sevId, pricePay and a phone order's uTel.
	public final List<JSONObject> orders = new ArrayList<JSONObject>();

	Shop(StandInServer s) {
		super(s);
	}

	JSONObject goods(int id) throws Exception {
		JSONArray a = s.seed.getJSONArray("goods");
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getInt("Id") == id)
				return a.getJSONObject(i);
		return null;
	}

	// Items page (from 1) of pageSize of the list, and the page count.
	static JSONObject page(List<JSONObject> list, int page, int pageSize) throws Exception {
		JSONArray data = new JSONArray();
		for (long i = (long) (page - 1) * pageSize; i >= 0 && i < list.size() && i < (long) page * pageSize; i++)
			data.put(list.get((int) i));
		return StandInServer.ok().put("pageCount", (int) ((list.size() + (long) pageSize - 1) / Math.max(pageSize, 1))).put("data", data);
	}

	String soap(String op, Map<String, String> p) throws Exception {
		switch (op) {
		case "BleDeviceSV.asmx/getList": {
			// type 0 is every category
			List<JSONObject> list = new ArrayList<JSONObject>();
			JSONArray a = s.seed.getJSONArray("goods");
			for (int i = 0; i < a.length(); i++)
				if (StandInServer.num(p.get("type")) == 0 || a.getJSONObject(i).getInt("type") == StandInServer.num(p.get("type")))
					list.add(a.getJSONObject(i));
			return page(list, StandInServer.num(p.get("page")), StandInServer.num(p.get("pageSize"))).toString();
		}
		case "BleDeviceSV.asmx/get2": {
			JSONObject g = goods(StandInServer.num(p.get("id")));
			return g == null ? "{\"RET_CODE\":0}" : StandInServer.ok().put("data", g).toString();
		}
		case "BleDeviceSV.asmx/getGoodsPay": {
			JSONObject g = goods(StandInServer.num(p.get("goodsId")));
			int uid = StandInServer.num(p.get("uid"));
			if (g == null)
				return "{\"RET_CODE\":0,\"error\":\"商品不存在\"}";
			if (s.user("_uId", uid) == null)
				return "{\"RET_CODE\":0,\"error\":\"用户不存在\"}";
			// the whole price is paid: nothing here takes a coupon off
			double price = g.getDouble("Price");
			String payId = s.money.newPay(uid, price, g.getString("Name"));
			orders.add(0, new JSONObject().put("orderId", payId).put("uid", uid).put("goodsName", g.getString("Name"))
					.put("goodsIco", HOST + g.getString("ico")).put("addTime", StandInServer.now()).put("price", price)
					.put("goodsType", 0).put("payId", payId));
			JSONObject r = StandInServer.ok().put("serviceName", g.getString("Name")).put("totlePrice", price).put("moneyGrand", 0)
					.put("pricePay", price).put("ico", g.getString("ico"));
			if (StandInServer.num(p.get("payType")) == 3)
				return r.put("payId", payId).toString();
			return r.put("weiXinPayUrl", "weixin://wxpay/bizpayurl?pr=" + payId).toString();
		}
		case "BleDeviceSV.asmx/getGoodsOrderList": {
			// an order's state is its pay order's: 2 waiting for payment, 3 paid
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject o : orders)
				if (o.getInt("uid") == StandInServer.num(p.get("uid"))) {
					boolean paid = s.money.pays.get(o.getString("payId")).getBoolean("paid");
					list.add(new JSONObject(o.toString()).put("state", paid ? 3 : 2).put("stateStr", paid ? "已支付" : "待支付"));
				}
			return page(list, StandInServer.num(p.get("page")), StandInServer.num(p.get("pageSize"))).toString();
		}
		}
		return null;
	}

	// The product's pictures page that the detail screen shows.
	byte[] file(String path, Map<String, String> p) throws Exception {
		JSONObject g = path.endsWith("/webPages/goodsImages.aspx") ? goods(StandInServer.num(p.get("id"))) : null;
		if (g == null)
			return null;
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
		for (String img : g.getString("ImagesTV").split(";"))
			html.append("<img src=\"").append(HOST).append(img.trim()).append("\" width=\"100%\"/>");
		return html.append("</body></html>").toString().getBytes("UTF-8");
	}
}
