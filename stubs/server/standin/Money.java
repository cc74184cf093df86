// The stand-in backend's billing side, shared by the goods, service and wallet operations: pay orders and
// the balance payment (MoneySev.asmx/moneyAccountPay). A WeChat or Alipay order stays unpaid: nothing here
// marks it paid. A balance payment succeeds only when the account holds enough.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class Money extends StandInServer.Area {
	// payId -> {uid, amount, what, paid}
	public final Map<String, JSONObject> pays = new LinkedHashMap<String, JSONObject>();

	Money(StandInServer s) {
		super(s);
	}

	// A new unpaid order of uid for amount; returns its payId.
	public String newPay(int uid, double amount, String what) throws Exception {
		String id = UUID.randomUUID().toString().replace("-", "");
		pays.put(id, new JSONObject().put("uid", uid).put("amount", amount).put("what", what).put("paid", false));
		return id;
	}

	String soap(String op, Map<String, String> p) throws Exception {
		if (!op.equals("MoneySev.asmx/moneyAccountPay"))
			return null;
		JSONObject pay = pays.get(p.get("payId"));
		JSONObject u = pay == null ? null : s.user("_uId", pay.getInt("uid"));
		if (u == null)
			return "{\"RET_CODE\":0,\"error\":\"订单不存在\"}";
		if (pay.getBoolean("paid"))
			return "{\"RET_CODE\":0,\"error\":\"订单已支付\"}";
		if (u.getDouble("moneyAccount") < pay.getDouble("amount"))
			return "{\"RET_CODE\":0,\"error\":\"余额不足\"}";
		u.put("moneyAccount", u.getDouble("moneyAccount") - pay.getDouble("amount"));
		pay.put("paid", true);
		return StandInServer.ok().put("data", new JSONObject().put("business", 2).put("moneyAccount", u.getDouble("moneyAccount"))
				.put("moneyGrand", u.getDouble("moneyGrand")).put("txtInfo", "已支付：" + pay.getString("what"))).toString();
	}
}
