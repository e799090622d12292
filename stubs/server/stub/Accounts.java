package stub;

import com.alibaba.fastjson.JSONObject;

import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The accounts of the server replacement: login, logout, the user's short card and the
 * newest app version.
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
		s.register("newversion.action", p -> {
			JSONObject v = s.data.getJSONObject("version");
			JSONObject out = fields(v, "new_version");
			out.put("download", StubServer.baseUrl() + v.getString("download"));
			return out;
		});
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
