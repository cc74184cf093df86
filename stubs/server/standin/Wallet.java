// The stand-in backend's wallet: the wallet and gift pictures of seed.json's "wallet" block, top-up
// orders (createCZUrl, billed through Money: they stay unpaid) and the top-up history (the paid ones),
// and a service order (made by Services.order) told to the TV as a ServerOrder message through the
// message poll (push). The institution services are Services' (the one service table).
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Wallet extends StandInServer.Area {
	// The top-up orders: {uid, payType, price, payId, time}
	public final List<JSONObject> topUps = new ArrayList<JSONObject>();

	Wallet(StandInServer s) {
		super(s);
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
		}
		return null;
	}
}
