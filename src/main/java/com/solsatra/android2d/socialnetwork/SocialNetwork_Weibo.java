/*
 * Drives the game's Weibo features through StandInWeibo requests, whose answers arrive in listener
 * classes of this package. The listeners report back through userId and the setUserLoaded and
 * setFriendsLoaded flags, and those flags decide isLoggedIn and isReady. Friends are held as a
 * plain array that the listeners fill, and the index lookups read from it.
 */
package com.solsatra.android2d.socialnetwork;

import android.util.Log;

import com.e.a.a.StandInWeibo;
import com.e.a.a.b.g;

import java.util.HashMap;
import java.util.Map;

/**
 * The game on Weibo: the player's profile, friends and statuses. The requests answer through the
 * listeners of this package.
 */
final class SocialNetwork_Weibo {
	static long userId;
	static SocialProfile currentUser;
	static SocialProfile[] friends;
	private static boolean userLoaded, friendsLoaded;

	private static void request(String path, g listener, String... pairs) {
		Map<String, String> params = new HashMap<String, String>();
		// Strings are taken two at a time as key and value, so an odd count reads past the end and
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < pairs.length; i += 2)
			params.put(pairs[i], pairs[i + 1]);
		StandInWeibo.request(path, params, listener);
	}

	static void setUserLoaded(boolean loaded) {
		userLoaded = loaded;
	}

	static void setFriendsLoaded(boolean loaded) {
		friendsLoaded = loaded;
	}

	/** Asks the player's id, then the player's profile. */
	static void login() {
		request("account/get_uid", new UserIdListener());
		// Both requests go out together. The profile request carries userId as it stands when
		// login runs, not the value the uid answer brings.
		request("users/show", new LoadCurrentUserListener(), "uid", String.valueOf(userId));
	}

	static void logout() {
		userId = 0;
		currentUser = null;
		friends = null;
		userLoaded = friendsLoaded = false;
	}

	static boolean isSessionValid() {
		// A session counts as valid from the moment any non-zero id is stored, even before the
		// profile has loaded.
		return userId != 0;
	}

	static boolean isLoggedIn() {
		return userLoaded;
	}

	/** Logged in, with the friends loaded. */
	static boolean isReady() {
		return userLoaded && friendsLoaded;
	}

	/** Weibo keeps no password of the player's here. */
	static String getPassword() {
		return null;
	}

	static SocialProfile getCurrentUser() {
		return currentUser;
	}

	static int getFriendCount() {
		return friends == null ? 0 : friends.length;
	}

	/** Null while no friends are loaded. */
	static SocialProfile getUserByIndex(int index) {
		// Indexes outside the loaded array throw ArrayIndexOutOfBoundsException.
		return friends == null ? null : friends[index];
	}

	/** Nothing while logged out. */
	static void loadFriends() {
		if (isLoggedIn())
			request("friendships/friends", new UpdateFriendListListener(), "uid", String.valueOf(userId));
	}

	/** Refreshes the photos of the profiles. */
	static void loadUserProfiles(SocialProfile user, SocialProfile[] users, String title, String message) {
		user.getPhoto();
		for (SocialProfile profile : users)
			profile.getPhoto();
	}

	static void postStatus(String name, String title) {
		request("statuses/update", new PostTextListener(), "status", name + " " + title);
	}

	/** Sends the data to a friend in a status that mentions them. */
	static void notifyPair(String friendID, String data) {
		String name = friendID;
		// The last friend whose idStr matches supplies the screen name. With no match, or no
		// friends loaded, the status mentions the raw id instead.
		for (int i = 0; i < getFriendCount(); i++)
			if (friends[i].idStr.equals(friendID))
				name = friends[i].screenName;
		request("statuses/update", new PostTextListener(), "status", "@" + name + " " + data);
	}

	static void onLoadProgress(int total, int current) {
		Log.i("Weibo", "progress " + current + " of " + total);
	}
}
