// The stand-in backend's accounts: registration (register_r, or registComplate for the TV's guest
// account), SMS codes for registering and for a new password, the phone look-up, the log-in by a login
// QR code that the companion phone app has confirmed, the profile and the avatar. The SMS gateway and the
// phone app are not rebuilt: an SMS code is made here, printed to the server's log and kept in smsCodes;
// a confirmation of a QR code is an entry of qrConfirmed (a test puts it there).
package standin;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class Accounts extends StandInServer.Area {
	// phone -> the last SMS code sent to it
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	// the text of a login QR code -> the uid of the account whose phone app confirmed it
	public final Map<String, Integer> qrConfirmed = new HashMap<String, Integer>();
	// path -> an uploaded avatar
	final Map<String, byte[]> avatars = new HashMap<String, byte[]>();
	final Random random = new Random();

	Accounts(StandInServer s) {
		super(s);
	}

	// The account of a phone number, or null (guests have none).
	JSONObject byTel(String tel) {
		return tel == null || tel.length() == 0 ? null : s.user("_utel", tel);
	}

	static String code(boolean ok) {
		return "{\"RET_CODE\":" + (ok ? 1 : 0) + "}";
	}

	String soap(String op, Map<String, String> p) throws Exception {
		switch (op) {
		case "UserData.asmx/QrcodeLogin_tryLogin3": {
			Integer uid = qrConfirmed.remove(p.get("qrcode"));
			JSONObject u = uid == null ? null : s.user("_uId", uid);
			if (u == null)
				return code(false);
			return StandInServer.ok().put("loginInfo", s.login(u)).put("user", new JSONObject(u, StandInServer.USER_KEYS)).toString();
		}
		case "UserData.asmx/getByPhone":
			return code(byTel(p.get("phone")) != null);
		case "UserData.asmx/registComplate": {
			// the guest account of this TV takes a phone number and a password
			JSONObject u = s.user("_uId", p.get("uid")), other = byTel(p.get("uTel"));
			String tel = p.get("uTel"), pwd = p.get("uPwd");
			if (u == null || u.getInt("registedFlag") != 1 || tel == null || tel.length() == 0 || other != null && other != u || pwd == null || pwd.length() == 0)
				return code(false);
			u.put("_utel", tel).put("pwd", pwd).put("registedFlag", 3).put("_uUpdateTime", StandInServer.now());
			return code(true);
		}
		case "UserData.asmx/transUserData": {
			// a guest's data goes to an account; this stand-in keeps no health data under a guest's id
			JSONObject from = s.user("_uId", p.get("fromUid")), to = s.user("_uId", p.get("toUid"));
			return code(from != null && to != null && from.getInt("registedFlag") == 1);
		}
		case "UserData.asmx/setAvatar": {
			JSONObject u = s.user("_uId", p.get("uid"));
			byte[] image = Base64.getMimeDecoder().decode(p.get("avatarData") == null ? "" : p.get("avatarData"));
			if (u == null || image.length == 0)
				return code(false);
			String path = "/upload/avatar/" + u.getInt("_uId") + "_" + (avatars.size() + 1) + ".jpg";
			avatars.put(path, image);
			u.put("avatar", "http://www.images.example" + path).put("_uUpdateTime", StandInServer.now());
			return StandInServer.ok().put("avatar", u.getString("avatar")).put("lastUpdateTime", u.getString("_uUpdateTime")).toString();
		}
		case "sms.asmx/sendSms": {
			// isaddUser true: a code to register the phone (2: it is registered); false: to set a new password
			String phone = p.get("phone");
			boolean registered = byTel(phone) != null;
			if (phone == null || phone.length() == 0 || !"true".equals(p.get("isaddUser")) && !registered)
				return code(false);
			if ("true".equals(p.get("isaddUser")) && registered)
				return "{\"RET_CODE\":2}";
			String check = String.valueOf(100000 + random.nextInt(900000));
			smsCodes.put(phone, check);
			String line = "[server] SMS to " + phone + ": " + check;
			s.log.add(line);
			System.out.println(line);
			return StandInServer.ok().put("check_num", Integer.parseInt(check)).toString();
		}
		case "sms.asmx/modifyPwd": {
			JSONObject u = byTel(p.get("phone"));
			String pwd = p.get("password");
			if (u == null || pwd == null || pwd.length() == 0)
				return code(false);
			u.put("pwd", pwd);
			return code(true);
		}
		default:
			return null;
		}
	}

	String json(String method, Map<String, String> p) throws Exception {
		if (method.equals("register_r")) {
			String tel = p.get("usertel_r"), pwd = p.get("password_r");
			if (tel == null || tel.length() == 0 || pwd == null || pwd.length() == 0 || byTel(tel) != null)
				return code(false);
			return StandInServer.ok().put("UID", s.newUser(tel, pwd, "", 0).getInt("_uId")).toString();
		}
		if (method.equals("complete_info")) {
			JSONObject u = s.user("_uId", p.get("uId"));
			if (u == null)
				return code(false);
			u.put("_uLoginName", p.get("uName")).put("_uSex", StandInServer.num(p.get("uSex"))).put("_uAge", p.get("uAge"))
					.put("_uHeight", Double.parseDouble(p.get("uHeight"))).put("_uWeight", Double.parseDouble(p.get("uWeight")))
					.put("_uUpdateTime", StandInServer.now());
			return StandInServer.ok().put("UpdateTime", u.getString("_uUpdateTime")).toString();
		}
		return null;
	}

	byte[] file(String path, Map<String, String> p) {
		return avatars.get(path);
	}
}
