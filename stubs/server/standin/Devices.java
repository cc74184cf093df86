// The stand-in backend's side of the BLE measuring devices a user binds on the TV: the upload of a bound
// device (HealthDataSev.asmx/upLoad2 with type 11, the device as JSON) is stored under the user and
// stamped with its upload time. Other record types are left to the health data area.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Devices extends StandInServer.Area {
	// uid -> the devices uploaded, as the app sent them
	public final Map<Integer, List<JSONObject>> bound = new HashMap<Integer, List<JSONObject>>();

	Devices(StandInServer s) {
		super(s);
	}

	String soap(String op, Map<String, String> p) throws Exception {
		if (!op.equals("HealthDataSev.asmx/upLoad2") || StandInServer.num(p.get("type")) != 11)
			return null;
		int uid = StandInServer.num(p.get("uid"));
		if (s.user("_uId", uid) == null)
			return "{\"RET_CODE\":0}";
		if (!bound.containsKey(uid))
			bound.put(uid, new ArrayList<JSONObject>());
		// a device bound again replaces its earlier upload
		List<JSONObject> l = bound.get(uid);
		JSONObject d = new JSONObject(p.get("data"));
		for (int i = l.size() - 1; i >= 0; i--)
			if (l.get(i).getString("id").equals(d.getString("id")))
				l.remove(i);
		l.add(d);
		return StandInServer.ok().put("uploadTime", System.currentTimeMillis()).toString();
	}
}
