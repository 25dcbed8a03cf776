/*
 * Runs the game's SocialNetworkDispatcher against StandInGraph and StandInWeibo: login, friends,
 * scores, achievements, posts and notifications. It also covers the Facebook photo cache, which
 * keeps fetched pictures with their offsets and lengths across sessions. networkType picks the
 * backend, 1 reaching StandInGraph and 4 StandInWeibo, and is set either directly or through the
 * manifest's SOCIAL-NETWORK entry. Results of loadData and of posts arrive on the main looper, so
 * tests idle it before checking. Outcomes shown to the player are read from GameUtil's private
 * popupMessage.
 */
package com.solsatra.android2d.socialnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.e.a.a.StandInWeibo;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.StandInGraph;
import com.solsatra.android.GAND.GloftWAMF.S800x480.GameActivity;
import com.solsatra.android.GAND.GloftWAMF.S800x480.GameUtil;
import com.solsatra.android.wrapper.AnimPlayer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The social network API through the Facebook and Weibo facades, on their in-memory stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
	String photoUrl;

	@Before
	public void start() throws Exception {
		AnimPlayer.resourceDir = "800x480/";
		System.setProperty("welcome.url", "");
		// A real GameActivity is created and handed to AnimPlayer; the preferences checked later
		// are read back through AnimPlayer.getContext.
		AnimPlayer.setActivity(Robolectric.buildActivity(GameActivity.class).create().get());
		// Every user's picture is this 8x8 PNG, written to a temp file and given as a file URI, so
		// photo fetches read a local file.
		File photo = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		photoUrl = photo.toURI().toString();
		StandInGraph.clear();
		StandInGraph.appId = "100000000000001";
		StandInGraph.addUser("10", "Ann", photoUrl);
		StandInGraph.addUser("11", "Bob", photoUrl);
		StandInWeibo.clear();
		StandInWeibo.addUser("1001", "Alice", photoUrl);
		StandInWeibo.addUser("2002", "Bob", photoUrl);
		// Cat is the only user with no photo URL, and the Weibo test still finds Cat among the
		// friends.
		StandInWeibo.addUser("3003", "Cat", "");
		SocialNetworkDispatcher.networkType = 1;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String popup() throws Exception {
		// popupMessage is private and static, so it is read by reflection.
		java.lang.reflect.Field message = GameUtil.class.getDeclaredField("popupMessage");
		message.setAccessible(true);
		return (String) message.get(null);
	}

	@Test
	public void facebookLoginFriendsAndScores() throws Exception {
		SocialNetworkDispatcher.login();
		assertTrue(SocialNetworkDispatcher.isLoggedIn());
		assertEquals("10", SocialNetworkDispatcher.getCurrentUser().getId());
		assertEquals("token-10", SocialNetworkDispatcher.getPassword());
		assertTrue(ShadowLog.getLogsForTag("EventTracker").stream().anyMatch(l -> l.msg.equals("event 3")));
		// Type 0 loads friends. The list holds only Bob, because the logged-in user "10" is not
		// counted.
		SocialNetworkDispatcher.loadData(0, 0, 10);
		idle();
		assertTrue(SocialNetworkDispatcher.isReady());
		assertEquals(1, SocialNetworkDispatcher.getFriendCount());
		assertEquals("Bob", SocialNetworkDispatcher.getUserByIndex(0).getName());

		StandInGraph.scores.put("10", 5);
		StandInGraph.scores.put("11", 9);
		// Type 1 loads scores, filling the current user's and each friend's score from the scores
		// map.
		SocialNetworkDispatcher.loadData(1, 0, 0);
		idle();
		assertEquals(5, SocialNetworkDispatcher.getCurrentUser().score);
		assertEquals(9, SocialNetworkDispatcher.getUserByIndex(0).score);
		// onLoadResult posts 42 and reads it back, replacing the 5 loaded before.
		SocialNetworkDispatcher.onLoadResult(42);
		assertEquals("posted and read back", 42, SocialNetworkDispatcher.getCurrentUser().score);
		SocialNetworkDispatcher.logout();
		assertFalse(SocialNetworkDispatcher.isLoggedIn());
	}

	@Test
	public void facebookAchievementsAndPosts() throws Exception {
		SocialNetworkDispatcher.login();
		Bundle hero = new Bundle();
		hero.putString("achievement", "http://game.example/achievements/hero");
		// The achievement is posted straight through a Facebook Request so that type 2 of loadData
		// has something to read; its title comes back as "hero", the last part of the URL.
		new Request(Session.getActiveSession(), "me/achievements", hero, HttpMethod.POST, null).executeAsync();
		SocialNetworkDispatcher.loadData(2, 0, 0);
		idle();
		Achievement got = SocialNetworkDispatcher.getCurrentUser().achievements[0];
		assertEquals("hero", got.title);
		assertEquals("http://game.example/achievements/hero", got.url);

		// With a friend id the story goes to that friend ("to" is "11"); with an empty id it goes
		// to the "feed" edge.
		SocialNetworkDispatcher.postStory("Win", "c", "d", "l", "p", "t", "I won", "11", "i");
		idle();
		assertEquals("Posted", popup());
		assertEquals("11", StandInGraph.posts.get(0).getString("to"));
		SocialNetworkDispatcher.postStory("Win", "c", "d", "l", "p", "t", "I won", "", "i");
		idle();
		assertEquals("feed", StandInGraph.posts.get(1).getString("edge"));
		SocialNetworkDispatcher.postActionObject("level", "game", "http://game.example/level/1", "complete");
		SocialNetworkDispatcher.notifyPair("11", "gift");
		idle();
		// The action object posts to the edge "game:complete", built from its second and fourth
		// arguments.
		assertEquals("game:complete", StandInGraph.posts.get(2).getString("edge"));
		assertEquals("gift", StandInGraph.posts.get(3).getString("message"));
		SocialNetworkDispatcher.logout();
		// After logout the post is refused, and the popup says "Cancelled".
		SocialNetworkDispatcher.postStory("Win", "c", "d", "l", "p", "t", "I won", "", "i");
		idle();
		assertEquals("Cancelled", popup());
	}

	@Test
	public void facebookPhotosAreFetchedThenCached() throws Exception {
		SocialNetworkDispatcher.login();
		SocialProfile bob = new SocialProfile();
		bob.idStr = "11";
		assertNotNull(bob.getPhoto());
		// The 8x8 source comes back 50 pixels wide.
		assertEquals(50, bob.getPhoto().getBitmap().getWidth());
		// Pointing the picture at a missing file shows that the second profile's photo came from
		// the cache, not from a new fetch.
		StandInGraph.users.get("11").getJSONObject("picture").getJSONObject("data").put("url", "file:///nowhere.png");
		SocialProfile again = new SocialProfile();
		again.idStr = "11";
		assertNotNull("from the cache", again.getPhoto());
		// Offsets are saved in the background, so the test waits up to 50 times 20 ms for that to
		// end before reading the "FileOfLengths" preferences.
		for (int i = 0; i < 50 && SocialNetwork_Facebook.isSavingOffsets; i++)
			Thread.sleep(20);
		assertTrue(AnimPlayer.getContext().getSharedPreferences("FileOfLengths", 0).getInt("11", 0) > 0);
	}

	static void waitForPhoto(String id) throws Exception {
		for (int i = 0; i < 100 && SocialNetwork_Facebook.photoRequests.containsKey(id); i++)
			Thread.sleep(20);
	}

	static SocialProfile profile(String id) {
		SocialProfile user = new SocialProfile();
		user.idStr = id;
		return user;
	}

	@Test
	public void everyFetchedPhotoIsSavedAndFailedOnesEndAfterTheirTries() throws Exception {
		SocialNetworkDispatcher.login();
		for (String id : new String[] { "20", "21", "22", "23" }) {
			StandInGraph.addUser(id, "Friend " + id, photoUrl);
			assertNotNull(profile(id).getPhoto());
		}
		for (int i = 0; i < 100 && SocialNetwork_Facebook.isSavingOffsets; i++)
			Thread.sleep(20);
		SocialNetworkDispatcher.logout();
		// Clearing the in-memory tables and logging in again means the lengths can only come from
		// what was saved.
		SocialNetwork_Facebook.offsetTable.clear();
		SocialNetwork_Facebook.lengthTable.clear();
		SocialNetworkDispatcher.login();
		for (String id : new String[] { "20", "21", "22", "23" })
			assertTrue("saved index holds " + id, SocialNetwork_Facebook.lengthTable.get(id) > 0);

		StandInGraph.addUser("30", "Gone", "file:///nowhere.png");
		// Five fetches of user 30's missing photo are made, each one waited out, and the log lines
		// they leave are counted.
		for (int i = 0; i < 5; i++) {
			profile("30").getPhoto();
			waitForPhoto("30");
		}
		long tries = ShadowLog.getLogsForTag("Facebook").stream().filter(l -> l.msg.startsWith("photo of 30: ")).count();
		// A sixth request adds no log line, so the tries ran out within the first five.
		profile("30").getPhoto();
		waitForPhoto("30");
		assertEquals("no more fetches once the tries are used up", tries,
				ShadowLog.getLogsForTag("Facebook").stream().filter(l -> l.msg.startsWith("photo of 30: ")).count());
	}

	@Test
	public void callsWhileLoggedOutDoNothing() {
		// On both networks, while logged out, loads and results are ignored, so no friend exists
		// at index 0.
		for (int network : new int[] { 1, 4 }) {
			SocialNetworkDispatcher.networkType = network;
			SocialNetworkDispatcher.logout();
			SocialNetworkDispatcher.loadData(2, 0, 0);
			SocialNetworkDispatcher.onLoadResult(5);
			idle();
			assertEquals("network " + network, null, SocialNetworkDispatcher.getUserByIndex(0));
		}
	}

	@Test
	public void weiboIsChosenThroughTheManifest() throws Exception {
		// Writes SOCIAL-NETWORK=4 into the package's meta-data and recreates the activity, after
		// which login reaches StandInWeibo.
		shadowOf(AnimPlayer.getContext().getPackageManager()).getInternalMutablePackageInfo(AnimPlayer.getContext()
				.getPackageName()).applicationInfo.metaData.putString("SOCIAL-NETWORK", "4");
		AnimPlayer.setActivity(Robolectric.buildActivity(GameActivity.class).create().get());
		SocialNetworkDispatcher.login();
		assertEquals("Alice", SocialNetworkDispatcher.getCurrentUser().getName());
	}

	@Test
	public void weiboLoginFriendsAndPosts() throws Exception {
		SocialNetworkDispatcher.networkType = 4;
		SocialNetworkDispatcher.login();
		assertTrue(SocialNetworkDispatcher.isLoggedIn());
		assertEquals("Alice", SocialNetworkDispatcher.getCurrentUser().getName());
		assertNotNull(SocialNetworkDispatcher.getCurrentUser().getPhoto());
		SocialNetworkDispatcher.loadData(0, 0, 0);
		idle();
		assertTrue(SocialNetworkDispatcher.isReady());
		assertEquals(2, SocialNetworkDispatcher.getFriendCount());
		assertEquals("3003", SocialNetworkDispatcher.getUserByIndex(1).getId());
		SocialNetworkDispatcher.postStory("Win", "c", "d", "l", "p", "level 3", "m", "", "i");
		SocialNetworkDispatcher.notifyPair("2002", "hi");
		idle();
		// A Weibo story becomes one status made of the title and the sixth argument. A
		// notification becomes "@", the friend's name and the message.
		assertEquals("Win level 3", StandInWeibo.statuses.get(0).getString("text"));
		assertEquals("@Bob hi", StandInWeibo.statuses.get(1).getString("text"));
		SocialNetworkDispatcher.logout();
		assertFalse(SocialNetworkDispatcher.isLoggedIn());
	}
}
