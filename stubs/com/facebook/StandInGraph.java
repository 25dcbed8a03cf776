package com.facebook;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook Graph's data (a sign-in service that cannot be had): users, friends,
 * scores, achievements and posts, kept in memory and read and written by Graph requests. Tests
 * put the player and friends in.
 */
public final class StandInGraph {
	public static String appId = "";
	/** The player, or null when no one can log in. */
	public static JSONObject me;
	public static final Map<String, JSONObject> users = new LinkedHashMap<>();
	public static final Map<String, Integer> scores = new HashMap<>();
	public static final Map<String, JSONArray> achievements = new HashMap<>();
	public static final List<JSONObject> posts = new ArrayList<>();

	/** Puts a user in: the first is the player, the others the player's friends. */
	public static JSONObject addUser(String id, String name, String pictureUrl) throws JSONException {
		JSONObject user = new JSONObject().put("id", id).put("name", name).put("picture",
				new JSONObject().put("data", new JSONObject().put("url", pictureUrl)));
		users.put(id, user);
		if (me == null)
			me = user;
		return user;
	}

	public static void clear() {
		me = null;
		users.clear();
		scores.clear();
		achievements.clear();
		posts.clear();
	}

	static JSONObject answer(String path, Bundle params, HttpMethod method) {
		try {
			String[] part = path.split("/");
			String id = part[0].equals("me") ? me.getString("id") : part[0];
			String edge = part.length > 1 ? part[1] : "";
			JSONArray data = new JSONArray();
			if (edge.isEmpty() && users.containsKey(id))
				return users.get(id);
			if (edge.equals("friends")) {
				int offset = params.getInt("offset"), limit = params.getInt("limit", Integer.MAX_VALUE);
				for (JSONObject user : users.values())
					if (user != me && offset-- <= 0 && data.length() < limit)
						data.put(user);
				return new JSONObject().put("data", data);
			}
			if (edge.equals("scores") && method == HttpMethod.POST) {
				scores.put(id, Integer.parseInt(params.getString("score")));
				return new JSONObject().put("success", true);
			}
			if (edge.equals("scores")) {
				for (JSONObject user : users.values()) {
					String userId = user.getString("id");
					if ((id.equals(appId) || id.equals(userId)) && scores.containsKey(userId))
						data.put(new JSONObject().put("score", scores.get(userId)).put("user",
								new JSONObject().put("id", userId).put("name", user.getString("name"))));
				}
				return new JSONObject().put("data", data);
			}
			if (edge.equals("achievements")) {
				if (!achievements.containsKey(id))
					achievements.put(id, new JSONArray());
				if (method == HttpMethod.GET)
					return new JSONObject().put("data", achievements.get(id));
				String url = params.getString("achievement");
				achievements.get(id).put(new JSONObject().put("application", new JSONObject().put("id", appId))
						.put("data", new JSONObject().put("achievement", new JSONObject().put("id", "" + url.hashCode())
								.put("title", url.substring(url.lastIndexOf('/') + 1)).put("url", url))));
				return new JSONObject().put("success", true);
			}
			if (method == HttpMethod.POST && users.containsKey(id)) {
				// a post to a feed, a request to a friend, or an action
				JSONObject post = new JSONObject().put("id", id + "_" + (posts.size() + 1)).put("to", id).put("edge", edge);
				for (String key : params.keySet())
					post.put(key, params.getString(key));
				posts.add(post);
				return new JSONObject().put("id", post.getString("id"));
			}
			throw new FacebookException("Unknown path " + path);
		} catch (JSONException | RuntimeException e) {
			throw e instanceof FacebookException ? (FacebookException) e : new FacebookException(e.toString());
		}
	}
}
