/*
 * Drives the game's Facebook features through Graph requests made on the active Session, whose
 * answers arrive in callback classes. login opens the session, loads currentUser and opens the
 * photo cache. loadData and the score and post methods then send further requests. Photos are
 * appended to one cache file, with their offsets and lengths kept in two tables and persisted to
 * SharedPreferences by a background save. requestPhoto starts one thread per user, and the fetch
 * itself in getPhotoStream runs under the class monitor. Duplicate requests and retry counts are
 * tracked under lock.
 */
package com.solsatra.android2d.socialnetwork;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import app.view.BitmapImage;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.solsatra.android.GAND.GloftWAMF.R;
import com.solsatra.android.wrapper.AnimPlayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The game on Facebook: the player's session and profile, friends, scores, achievements, posts,
 * and a cache of profile photos in one file (offsetTable and lengthTable say where each is).
 * The Graph requests answer through the callbacks of this package.
 */
final class SocialNetwork_Facebook {
	/** The scores of a Graph answer. */
	interface SCORE extends GraphObject {
		Object getData();
	}

	static String appId = "";
	static SocialProfile currentUser;
	static GraphObjectCursor<GraphUser> friendList;
	/**
	 * Cleared each time loadData sends a request and on logout, so values from an earlier request
	 * never carry over.
	 */
	static boolean requestFinished, requestSucceeded;

	/**
	 * Guards photoQueue and photoRequests. The save flags isSavingOffsets and saveAgain are
	 * changed only inside the class-synchronized methods getPhotoStream and offsetsSaved.
	 */
	static final Object lock = new Object();
	static final List<String> photoQueue = new ArrayList<String>();
	static final Map<String, Boolean> photoRequests = new HashMap<String, Boolean>();
	/**
	 * Tries left per user id. requestPhoto sets 3 the first time an id is seen, setPhotoState
	 * takes one off for each length-0 entry, and getPhotoStream stops fetching once the count
	 * reaches 0.
	 */
	static final Map<String, Integer> photoRetryCounts = new HashMap<String, Integer>();
	/**
	 * The size getCachedPhoto scales every cached photo to.
	 */
	static int photoWidth = 50, photoHeight = 50;
	/**
	 * Keyed by user id: the byte where the photo starts in the cache file, and its length. These
	 * are refilled from SharedPreferences by openPhotoCache.
	 */
	static Hashtable<String, Integer> offsetTable = new Hashtable<String, Integer>();
	static Hashtable<String, Integer> lengthTable = new Hashtable<String, Integer>();
	static FileOutputStream cacheOutput;
	static boolean isSavingOffsets, saveAgain;
	private static File cacheFile;

	private static void request(String path, Bundle params, HttpMethod method, Request.Callback callback) {
		// The session is read when the call is made, and the request runs asynchronously.
		new Request(Session.getActiveSession(), path, params, method, callback).executeAsync();
	}

	private static Bundle params(String... pairs) {
		Bundle bundle = new Bundle();
		// Strings are taken two at a time as key and value, so an odd count reads past the end and
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < pairs.length; i += 2)
			bundle.putString(pairs[i], pairs[i + 1]);
		return bundle;
	}

	/** Opens the session, then loads the player's profile and opens the photo cache. */
	static void login() {
		Context context = AnimPlayer.getContext();
		appId = context.getString(R.string.facebook_app_id);
		Session.openActiveSession(AnimPlayer.getActivity(), true, new SessionStatusCallback());
		request("me", null, HttpMethod.GET, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				// With no graph object, currentUser keeps its previous value, so after a logout
				// isLoggedIn stays false.
				if (response.getGraphObject() == null)
					return;
				currentUser = new SocialProfile();
				currentUser.idStr = String.valueOf(response.getGraphObject().getProperty("id"));
				currentUser.screenName = String.valueOf(response.getGraphObject().getProperty("name"));
			}
		});
		openPhotoCache(context);
	}

	static void logout() {
		// Ends the session and drops the profile and friend list, so isLoggedIn and isReady turn
		// false. The photo cache and its tables are kept.
		if (Session.getActiveSession() != null)
			Session.getActiveSession().closeAndClearTokenInformation();
		currentUser = null;
		friendList = null;
		requestFinished = requestSucceeded = false;
	}

	static boolean isSessionValid() {
		return Session.getActiveSession() != null && Session.getActiveSession().isOpened();
	}

	static boolean isLoggedIn() {
		return isSessionValid() && currentUser != null;
	}

	/** Logged in, with the friend list loaded. */
	static boolean isReady() {
		return isLoggedIn() && friendList != null;
	}

	static String getPassword() {
		// This is the open session's access token, and null when no session is open.
		return isSessionValid() ? Session.getActiveSession().getAccessToken() : null;
	}

	static SocialProfile getCurrentUser() {
		return currentUser;
	}

	static int getFriendCount() {
		// Counted from graphObjects, which always grows together with the profiles list.
		return friendList == null ? 0 : friendList.graphObjects.size();
	}

	/** Null while no friend list is loaded. */
	static SocialProfile getUserByIndex(int index) {
		return friendList == null ? null : friendList.getFriend(index);
	}

	/**
	 * 0: a page of friends; 1: the scores of the player and friends; 2: the player's achievements.
	 * Nothing while logged out.
	 */
	static void loadData(int type, int page, int count) {
		if (!isLoggedIn())
			return;
		// Cleared before the request goes out, for every type.
		requestFinished = requestSucceeded = false;
		if (type == 0) {
			Bundle paging = new Bundle();
			// The page number is scaled by the page size. For example, page 2 with count 20 asks
			// for offset 40 and limit 20.
			paging.putInt("offset", page * count);
			paging.putInt("limit", count);
			request("me/friends", paging, HttpMethod.GET, new PagingResponseCallback());
		} else if (type == 1) {
			request(appId + "/scores", null, HttpMethod.GET, new FriendScoresCallback());
		} else {
			// Any type other than 0 or 1 loads the current user's achievements.
			loadAchievements(currentUser);
		}
	}

	static void onFriendsLoaded() {
		Log.i("Facebook", "friends: " + getFriendCount());
	}

	static void loadAchievements(SocialProfile user) {
		request(user.idStr + "/achievements", null, HttpMethod.GET, new AchievementListCallback(user));
	}

	/** Loads the user's score; index -1 is the player, else a friend's place in the list. */
	static void requestScore(String userId, int index) {
		request(userId + "/scores", null, HttpMethod.GET, new ScoreUpdateCallback(index));
	}

	static void updateScore(String userId, int index) {
		// Identical to requestScore.
		requestScore(userId, index);
	}

	/** The game's result: the player's score, posted and read back; nothing while logged out. */
	static void onLoadResult(int score) {
		if (isLoggedIn())
			request("me/scores", params("score", String.valueOf(score)), HttpMethod.POST, new PostScoresCallback());
	}

	static void onLoadProgress(int total, int current) {
		Log.i("Facebook", "progress " + current + " of " + total);
	}

	/** Sends the data to a friend as a request of the game. */
	static void notifyPair(String friendID, String data) {
		request(friendID + "/apprequests", params("message", data), HttpMethod.POST, new ActionObjectLogCallback());
	}

	/** Refreshes the photos of the profiles. */
	static void loadUserProfiles(SocialProfile user, SocialProfile[] users, String title, String message) {
		user.getPhoto();
		// Both user and every entry of users must be non-null, or getPhoto throws.
		for (SocialProfile profile : users)
			profile.getPhoto();
	}

	static void postActionObject(String objectType, String objectTag, String objectUrl, String actionTag) {
		// The path joins objectTag and actionTag with a colon under me, and the single parameter
		// is named by objectType and holds objectUrl.
		request("me/" + objectTag + ":" + actionTag, params(objectType, objectUrl), HttpMethod.POST,
				new ActionObjectCallback());
	}

	/** Posts on a friend's wall when id names one, else through the feed dialog. */
	static void postStory(String name, String caption, String description, String link, String picture, String title,
			String message, String id, String icon) {
		Bundle story = params("name", name, "caption", caption, "description", description, "link", link, "picture",
				picture, "message", message);
		// A null or empty id falls through to the feed dialog, which carries the same story
		// fields.
		if (id != null && id.length() > 0)
			request(id + "/feed", story, HttpMethod.POST, new PostWallCallback());
		else
			new WebDialog.FeedDialogBuilder(AnimPlayer.getContext(), Session.getActiveSession(), story)
					.setOnCompleteListener(new PublishDialogListener()).build().show();
	}

	// ---- the photo cache

	private static void openPhotoCache(Context context) {
		try {
			// Closing the previous stream lets repeated logins keep only one open stream to the
			// cache file.
			if (cacheOutput != null)
				cacheOutput.close();
			cacheFile = new File(context.getCacheDir(), "photos");
			// The stream is opened in append mode, so earlier photos stay where their saved
			// offsets say they are.
			cacheOutput = new FileOutputStream(cacheFile, true);
			SharedPreferences offsets = context.getSharedPreferences("FileOfOffsets", Context.MODE_PRIVATE);
			SharedPreferences lengths = context.getSharedPreferences("FileOfLengths", Context.MODE_PRIVATE);
			// Ids are taken from the offsets store. An id missing from the lengths store gets
			// length 0, and setPhotoState treats that as a failed try.
			for (String id : offsets.getAll().keySet())
				setPhotoState(id, offsets.getInt(id, 0), lengths.getInt(id, 0));
		} catch (IOException e) {
			// The failure is only logged, and the tables keep whatever was read before it.
			Log.e("Facebook", "photo cache: " + e);
		}
	}

	/** Asks for the user's photo once, on its own thread, with three tries in all its requests. */
	static void requestPhoto(String id) {
		synchronized (lock) {
			// Asking again while a request is pending does nothing. notifyPhotoLoaded removes the
			// mark so a later request can start.
			if (photoRequests.containsKey(id))
				return;
			photoRequests.put(id, Boolean.TRUE);
			// The count is set only once per id, so tries used up by earlier requests stay used.
			if (!photoRetryCounts.containsKey(id))
				photoRetryCounts.put(id, 3);
		}
		new Thread(new PhotoLoadTask(id)).start();
	}

	/** Drops the users whose photos are no longer asked for. */
	static void checkPhotoQueue() {
		synchronized (lock) {
			// Keeps only the queued ids that still have a pending request.
			photoQueue.retainAll(photoRequests.keySet());
		}
	}

	/**
	 * The cached photo, else the photo fetched from the user's picture URL and cached; null if
	 * none, or once its tries are used up.
	 */
	static synchronized InputStream getPhotoStream(String id) {
		try {
			Integer length = lengthTable.get(id);
			Integer tries = photoRetryCounts.get(id);
			byte[] photo;
			// A stored length above 0 means the bytes are on disk. For example, offset 1200 and
			// length 800 reads bytes 1200 to 1999 of the cache file.
			if (length != null && length > 0) {
				photo = new byte[length];
				try (RandomAccessFile file = new RandomAccessFile(cacheFile, "r")) {
					file.seek(offsetTable.get(id));
					file.readFully(photo);
				}
			} else if (tries != null && tries <= 0) {
				return null;
			} else {
				// executeAndWait blocks, so this branch must run on a worker thread such as the
				// one requestPhoto starts. Android forbids network calls on the main thread.
				Response user = new Request(Session.getActiveSession(), id, params("fields", "picture"), HttpMethod.GET, null)
						.executeAndWait();
				// The URL is read from picture.data.url. A missing key throws and ends in the
				// catch below.
				String url = user.getGraphObject().getInnerJSONObject().getJSONObject("picture").getJSONObject("data")
						.getString("url");
				ByteArrayOutputStream read = new ByteArrayOutputStream();
				try (InputStream in = new URL(url).openStream()) {
					byte[] buffer = new byte[4096];
					// The loop stops when read returns -1 at the end of the stream, and also on a
					// zero-length read.
					for (int n; (n = in.read(buffer)) > 0;)
						read.write(buffer, 0, n);
				}
				photo = read.toByteArray();
				// The offset is the file length before the append. For example, a 1200-byte file
				// and an 800-byte photo give offset 1200, and the next photo starts at 2000.
				int offset = (int) cacheFile.length();
				cacheOutput.write(photo);
				cacheOutput.flush();
				setPhotoState(id, offset, photo.length);
				// While a save runs, only a flag is set, and offsetsSaved starts one more save
				// that covers every photo added meanwhile.
				if (isSavingOffsets)
					saveAgain = true;
				else
					saveOffsets();
			}
			return new ByteArrayInputStream(photo);
		} catch (Exception e) {
			Log.e("Facebook", "photo of " + id + ": " + e);
			return null;
		}
	}

	private static void saveOffsets() {
		// The flag is set before the thread starts, so a fetch finishing in between sets saveAgain
		// instead of starting a second save.
		isSavingOffsets = true;
		new Thread(new OffsetsSaveTask()).start();
	}

	/** Called as a save ends: a photo fetched while it ran is saved by another. */
	static synchronized void offsetsSaved() {
		isSavingOffsets = false;
		if (saveAgain) {
			saveAgain = false;
			saveOffsets();
		}
	}

	/** Where the user's photo is in the cache file; a length of 0 is a failed try. */
	static void setPhotoState(String id, int offset, int length) {
		offsetTable.put(id, offset);
		lengthTable.put(id, length);
		// Only ids that requestPhoto has given a count lose a try. For example, a count of 3 with
		// two failed entries leaves 1.
		if (length == 0 && photoRetryCounts.containsKey(id))
			photoRetryCounts.put(id, photoRetryCounts.get(id) - 1);
	}

	static BitmapImage getCachedPhoto(String id) {
		Integer length = lengthTable.get(id);
		// Only photos already on disk are read, so this method never starts a network fetch and
		// returns null for anything else.
		InputStream cached = length != null && length > 0 ? getPhotoStream(id) : null;
		return cached == null ? null : BitmapImage.loadScaled(cached, photoWidth, photoHeight);
	}

	static void notifyPhotoLoaded(String id, BitmapImage photo) {
		synchronized (lock) {
			// Clearing the pending mark lets requestPhoto ask for this id again, whether the load
			// succeeded or not.
			photoRequests.remove(id);
		}
		Log.i("Facebook", "photo of " + id + (photo == null ? " failed" : " loaded"));
	}
}
