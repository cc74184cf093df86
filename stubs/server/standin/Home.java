// The stand-in backend's home extras: the ad's participation (ADSev.asmx/canyu), the legacy home's
// function boxes (OtherSev.asmx/getTVMainMenues2) and the video files the menus name (small MP4 files of
// no tracks, made here, each as long as its path says).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class Home extends StandInServer.Area {
	// ad id -> the users who joined it
	public final Map<Integer, Set<Integer>> joined = new HashMap<Integer, Set<Integer>>();

	Home(StandInServer s) {
		super(s);
	}

	String soap(String op, Map<String, String> p) throws Exception {
		switch (op) {
		case "ADSev.asmx/canyu": {
			int ad = StandInServer.num(p.get("ADId")), uid = StandInServer.num(p.get("uId"));
			if (s.ad(ad) == null || s.user("_uId", uid) == null)
				return "{\"RET_CODE\":-1,\"error\":\"活动或用户不存在\"}";
			if (!joined.containsKey(ad))
				joined.put(ad, new HashSet<Integer>());
			// RET_CODE 0: this user had joined already
			return "{\"RET_CODE\":" + (joined.get(ad).add(uid) ? 1 : 0) + "}";
		}
		case "OtherSev.asmx/getTVMainMenues2": {
			JSONObject boxes = s.seed.getJSONObject("functionBoxes");
			return new JSONObject(StandInServer.versioned(boxes, null, p.get("version"))).put("style", boxes.getInt("style")).toString();
		}
		default:
			return null;
		}
	}

	// A video: an MP4 header (ftyp, moov with mvhd) of 10 to 40 s, its length from the path.
	byte[] file(String path, Map<String, String> p) throws Exception {
		if (!path.endsWith(".mp4"))
			return null;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		d.writeInt(24);
		d.writeBytes("ftypisom");
		d.writeInt(0x200);
		d.writeBytes("isommp41");
		d.writeInt(116);
		d.writeBytes("moov");
		d.writeInt(108);
		d.writeBytes("mvhd");
		d.write(new byte[12]);
		d.writeInt(1000);
		d.writeInt(10000 + (path.hashCode() & 0x7fffffff) % 30000);
		d.writeInt(0x10000);
		d.writeShort(0x100);
		d.write(new byte[10]);
		for (int m : new int[] { 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000 })
			d.writeInt(m);
		d.write(new byte[24]);
		d.writeInt(1);
		return b.toByteArray();
	}
}
