package stub;

import com.alibaba.fastjson.JSONObject;

import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The accounts of the server replacement: login, logout, the user's short card, the newest
 * app version, registration and password changes by texted codes, and feedback. The SMS
 * gateway is a stand-in: it prints each code to the server's console ("SMS to phone: code")
 * and keeps it in the state under "sms" until it is used.
 */
class Accounts {

	/** The key of the DES that the app puts on passwords. */
	static final String DES_KEY = "CHANGEME";

	static void register(StubServer s) {
		s.register("login.action", p -> {
			JSONObject user = s.userBy("phone", p.get("username"));
			if (user == null || !user.getString("passwd").equals(decrypt(p.get("passwd")))) {
				throw new StubServer.Refused("1001", "账号或密码错误");
			}
			user.put("token", UUID.randomUUID().toString());
			user.put("refresh_token", UUID.randomUUID().toString());
			return fields(user, "name", "uid", "token", "refresh_token");
		});
		s.register("logout.action", p -> {
			s.loggedIn(p).remove("token");
			return new JSONObject();
		});
		s.register("shortvcard.action", p -> fields(s.loggedIn(p), "uid", "name", "avatar"));
		s.register("verifycode.action", p -> {
			String phone = p.get("phone");
			if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
				throw new StubServer.Refused("1002", "手机号有误");
			}
			String code = String.format("%06d", new Random().nextInt(1000000));
			s.data.getJSONObject("sms").put(phone, code);
			System.out.println("SMS to " + phone + ": " + code);
			JSONObject out = new JSONObject();
			out.put("msg", "验证码已发送");
			return out;
		});
		s.register("userregist.action", p -> {
			String phone = p.get("phone");
			String passwd = password(p.get("passwd"));
			useCode(s, phone, p.get("verifycode"));
			if (s.userBy("phone", phone) != null) {
				throw new StubServer.Refused("1004", "该手机号已注册");
			}
			JSONObject user = new JSONObject(true);
			user.put("uid", String.valueOf(10001 + s.data.getJSONArray("users").size()));
			user.put("phone", phone);
			user.put("passwd", passwd);
			user.put("name", p.getOrDefault("name", phone));
			user.put("avatar", "");
			s.data.getJSONArray("users").add(user);
			return fields(user, "uid");
		});
		s.register("forgetpasswd.action", p -> {
			String phone = null;
			for (Map.Entry<String, Object> e : s.data.getJSONObject("sms").entrySet()) {
				if (e.getValue().equals(p.get("verifycode"))) {
					phone = e.getKey();
				}
			}
			String passwd = password(p.get("passwd"));
			useCode(s, phone, p.get("verifycode"));
			JSONObject user = s.userBy("phone", phone);
			if (user == null) {
				throw new StubServer.Refused("1005", "该手机号未注册");
			}
			user.put("passwd", passwd);
			return new JSONObject();
		});
		s.register("resetpasswd.action", p -> {
			JSONObject user = s.loggedIn(p);
			if (!user.getString("passwd").equals(decrypt(p.get("old_passwd")))) {
				throw new StubServer.Refused("1006", "当前密码有误");
			}
			user.put("passwd", password(p.get("passwd")));
			return new JSONObject();
		});
		s.register("suggest.action", p -> {
			JSONObject suggestion = fields(s.user(p), "uid");
			suggestion.put("content", p.get("content"));
			s.data.getJSONArray("suggestions").add(suggestion);
			return new JSONObject();
		});
		s.register("newversion.action", p -> {
			JSONObject v = s.data.getJSONObject("version");
			JSONObject out = fields(v, "new_version");
			out.put("download", StubServer.baseUrl() + v.getString("download"));
			return out;
		});
	}

	/** Takes the code texted to phone; refuses a wrong one, which leaves the code as it is. */
	private static void useCode(StubServer s, String phone, String code) throws StubServer.Refused {
		if (phone == null || code == null || !code.equals(s.data.getJSONObject("sms").get(phone))) {
			throw new StubServer.Refused("1003", "验证码有误");
		}
		s.data.getJSONObject("sms").remove(phone);
	}

	/** A new password as sent, 6 to 16 characters once decrypted. */
	private static String password(String des) throws StubServer.Refused {
		String passwd = decrypt(des);
		if (passwd == null || passwd.length() < 6 || passwd.length() > 16) {
			throw new StubServer.Refused("1007", "密码须为6-16位");
		}
		return passwd;
	}

	static JSONObject fields(Map<String, Object> from, String... names) {
		JSONObject out = new JSONObject(true);
		for (String n : names) {
			out.put(n, from.get(n));
		}
		return out;
	}

	/** The password the app sent, or null when it is not one. */
	static String decrypt(String des) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(
					new DESKeySpec(DES_KEY.getBytes("UTF-8"))));
			return new String(cipher.doFinal(Base64.getDecoder().decode(des)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
