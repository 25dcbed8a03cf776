package com.e.a.a;

import com.e.a.a.b.g;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Weibo SDK's API and its data (a sign-in service that cannot be had): users,
 * friends and statuses kept in memory; each request answers its listener at once. Tests put the
 * player and friends in.
 */
public final class StandInWeibo {
	/** The player, or null when no one can log in. */
	public static JSONObject me;
	public static final Map<String, JSONObject> users = new LinkedHashMap<>();
	public static final List<JSONObject> statuses = new ArrayList<>();

	/** Puts a user in: the first is the player, the others the player's friends. */
	public static JSONObject addUser(String idstr, String screenName, String imageUrl) throws JSONException {
		JSONObject user = new JSONObject().put("idstr", idstr).put("screen_name", screenName)
				.put("profile_image_url", imageUrl);
		users.put(idstr, user);
		if (me == null)
			me = user;
		return user;
	}

	public static void clear() {
		me = null;
		users.clear();
		statuses.clear();
	}

	public static void request(String path, Map<String, String> params, g listener) {
		try {
			JSONObject answer;
			if (me == null)
				throw new j("Not logged in");
			if (path.equals("account/get_uid")) {
				answer = new JSONObject().put("uid", Long.parseLong(me.getString("idstr")));
			} else if (path.equals("users/show") && users.containsKey(params.get("uid"))) {
				answer = users.get(params.get("uid"));
			} else if (path.equals("friendships/friends")) {
				JSONArray friends = new JSONArray();
				for (JSONObject user : users.values())
					if (user != me)
						friends.put(user);
				answer = new JSONObject().put("users", friends);
			} else if (path.equals("statuses/update")) {
				answer = new JSONObject().put("id", statuses.size() + 1).put("text", params.get("status")).put("user", me);
				statuses.add(answer);
			} else {
				throw new j("Unknown request " + path);
			}
			listener.cE(answer.toString());
		} catch (j e) {
			listener.b(e);
		} catch (JSONException e) {
			listener.b(new j(e.toString()));
		}
	}
}
