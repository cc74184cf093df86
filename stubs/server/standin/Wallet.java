// The stand-in backend's wallet and institution services: the wallet and gift pictures of seed.json's
// "wallet" block, top-up orders (createCZUrl, billed through Money: they stay unpaid) and the top-up
// history (the paid ones), the institution services of "orgServices" with paging and one service's
// detail, and service orders: they join the goods orders (Shop.orders, goodsType 1) and are told to the
// TV as ServerOrder messages through the message poll.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Wallet extends StandInServer.Area {
	// The top-up orders: {uid, payType, price, payId, time}
	public final List<JSONObject> topUps = new ArrayList<JSONObject>();

	Wallet(StandInServer s) {
		super(s);
	}

	JSONObject service(long id) throws Exception {
		JSONArray a = s.seed.getJSONArray("orgServices");
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getLong("id") == id)
				return a.getJSONObject(i);
		return null;
	}

	// A new order of uid for the institution service sevId, waiting for payment: it is listed with the
	// goods orders (goodsType 1).
	public JSONObject order(int uid, long sevId) throws Exception {
		synchronized (s) {
			JSONObject sev = service(sevId);
			double price = sev.getDouble("sevPriceNow");
			String payId = s.money.newPay(uid, price, sev.getString("sevName"));
			JSONObject o = new JSONObject().put("orderId", payId).put("uid", uid).put("goodsName", sev.getString("sevName"))
					.put("goodsIco", "http://www.healthtv.example/" + sev.getString("sevIco")).put("addTime", StandInServer.now())
					.put("price", price).put("goodsType", 1).put("payId", payId);
			s.shop.orders.add(0, o);
			return o;
		}
	}

	// Tells the TV of the order in this state (2 waiting for payment by WeChat, with the QR's URL; 5 paid):
	// a ServerOrder message for the poll.
	public void push(JSONObject order, int state) throws Exception {
		s.addMessage(order.getInt("uid"), new JSONObject().put("type", "ServerOrder").put("state", state)
				.put("weixin_code_url", payUrl(1, order.getString("payId"))).put("price", order.getDouble("price")).put("sevName", order.getString("goodsName")));
	}

	static String payUrl(int payType, String payId) {
		return (payType == 2 ? "https://qr.alipay.example/" : "weixin://wxpay/bizpayurl?pr=") + payId;
	}

	String soap(String op, Map<String, String> p) throws Exception {
		switch (op) {
		case "OtherSev.asmx/getCZADPic2":
			return StandInServer.ok().put("picUrl", s.seed.getJSONObject("wallet").getString("czADPic")).toString();
		case "OtherSev.asmx/getGrftExcADPic2":
			return StandInServer.ok().put("picUrl", s.seed.getJSONObject("wallet").getString("giftADPic")).toString();
		case "MoneySev.asmx/createCZUrl": {
			int uid = StandInServer.num(p.get("uid")), payType = StandInServer.num(p.get("payType"));
			double money;
			try {
				money = Double.parseDouble(p.get("money"));
			} catch (Exception e) {
				money = 0;
			}
			if (s.user("_uId", uid) == null || money <= 0 || (payType != 1 && payType != 2))
				return "{\"RET_CODE\":0}";
			String payId = s.money.newPay(uid, money, "钱包充值");
			topUps.add(0, new JSONObject().put("uid", uid).put("payType", payType).put("price", money).put("payId", payId).put("time", StandInServer.now()));
			return StandInServer.ok().put("payUrl", payUrl(payType, payId)).toString();
		}
		case "MoneySev.asmx/getCZList": {
			// the history holds the paid top-ups only
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject t : topUps)
				if (t.getInt("uid") == StandInServer.num(p.get("uid")) && s.money.pays.get(t.getString("payId")).getBoolean("paid"))
					list.add(new JSONObject().put("payTime", t.getString("time")).put("payType", t.getInt("payType") == 1 ? "微信" : "支付宝")
							.put("price", String.valueOf(t.getDouble("price"))));
			return Shop.page(list, StandInServer.num(p.get("page")), StandInServer.num(p.get("pageSize"))).toString();
		}
		case "JKServiceSev.asmx/getByPage": {
			// orgId 0 is every institution
			List<JSONObject> list = new ArrayList<JSONObject>();
			JSONArray a = s.seed.getJSONArray("orgServices");
			for (int i = 0; i < a.length(); i++)
				if (StandInServer.num(p.get("orgId")) == 0 || a.getJSONObject(i).getInt("orgId") == StandInServer.num(p.get("orgId")))
					list.add(a.getJSONObject(i));
			return Shop.page(list, StandInServer.num(p.get("page")), StandInServer.num(p.get("pageSize"))).toString();
		}
		case "JKServiceSev.asmx/getSrviceDetail": {
			JSONObject sev = service(StandInServer.num(p.get("id")));
			return sev == null ? "{\"RET_CODE\":0}" : StandInServer.ok().put("data", sev).toString();
		}
		}
		return null;
	}
}
