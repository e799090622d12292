package com.garmenia.fangzhou.actionParser;

import com.garmenia.fangzhou.bean.UserBean;
import com.garmenia.fundation.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login user's short card: a {@link UserBean} with id, name and avatar.
 */
public class APshortvcard implements ResponseParser {

	@Override
	public Object parse(JSONObject data) throws JSONException {
		UserBean user = new UserBean();
		user.setUid(data.getString("uid"));
		user.setUserId(data.getString("uid"));
		user.setName(data.getString("name"));
		user.setAvatar(data.optString("avatar"));
		user.setSmallAvatar(data.optString("avatar"));
		return user;
	}
}
