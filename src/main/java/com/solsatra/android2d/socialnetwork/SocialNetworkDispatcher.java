/*
 * Static entry point that routes social-network calls to SocialNetwork_Facebook when networkType
 * is 1 and to SocialNetwork_Weibo when it is 4. Queries, login and logout run on the caller's
 * thread and return a fallback of null, false or 0 for other types. Loads and posts are wrapped in
 * Runnable tasks and queued on the UI thread of AnimPlayer's activity, and those tasks decide the
 * network only when they run.
 */
package com.solsatra.android2d.socialnetwork;

import com.solsatra.android.wrapper.AnimPlayer;
import com.solsatra.android.wrapper.EventTracker;

public final class SocialNetworkDispatcher {

    /**
     * The task classes read this directly when they run, so a change also affects tasks already
     * posted but not yet run. The game activity sets it from the manifest's SOCIAL-NETWORK.
     */
    public static int networkType = 1;

    /**
     * Only type 1 handles load results; other types ignore them, while onLoadProgress below also
     * reaches type 4.
     */
    public static void onLoadResult(int result) {
        if (networkType == 1) {
            SocialNetwork_Facebook.onLoadResult(result);
        }
    }

    public static void onLoadProgress(int total, int current) {
        if (networkType == 1) {
            SocialNetwork_Facebook.onLoadProgress(total, current);
        } else if (networkType == 4) {
            SocialNetwork_Weibo.onLoadProgress(total, current);
        }
    }

    /**
     * Returns at once and the load happens later on the UI thread. The arguments go to
     * LoadDataTask as type, page and count, so userCount becomes page and limit becomes count.
     */
    public static void loadData(int task, int userCount, int limit) {
        // This log line prints for every networkType, not only type 1.
        System.out.println("Facebook: LoadData type:" + task);
        AnimPlayer.getActivity().runOnUiThread(new LoadDataTask(task, userCount, limit));
    }

    /**
     * Queues a LoadUsersTask, where title and message arrive as primaryText and secondaryText.
     */
    public static void loadUserProfiles(SocialProfile user, SocialProfile[] data, String title, String message) {
        AnimPlayer.getActivity().runOnUiThread(new LoadUsersTask(user, data, title, message));
    }

    /**
     * Queues the post; PostActionTask sends it only for type 1, so other types drop it.
     */
    public static void postActionObject(String objectType, String objectTag, String objectUrl, String actionTag) {
        AnimPlayer.getActivity().runOnUiThread(new PostActionTask(objectType, objectTag, objectUrl, actionTag));
    }

    /**
     * Queues the story; with type 4 only name and title reach postStatus.
     */
    public static void postStory(String name, String caption, String description, String link, String picture, String title, String message, String id, String icon) {
        AnimPlayer.getActivity().runOnUiThread(new PostStoryTask(name, caption, description, link, picture, title, message, id, icon));
    }

    /**
     * Runs at once on the caller's thread, unlike the queued loads and posts.
     */
    public static void notifyPair(String friendID, String data) {
        if (networkType == 1) {
            SocialNetwork_Facebook.notifyPair(friendID, data);
        } else if (networkType == 4) {
            SocialNetwork_Weibo.notifyPair(friendID, data);
        }
    }

    /**
     * Returns null for any type other than 1 or 4, so callers must handle null.
     */
    public static SocialProfile getUserByIndex(int index) {
        if (networkType == 1) {
            return SocialNetwork_Facebook.getUserByIndex(index);
        }
        if (networkType == 4) {
            return SocialNetwork_Weibo.getUserByIndex(index);
        }
        return null;
    }

    /**
     * Also null when networkType is neither 1 nor 4.
     */
    public static String getPassword() {
        if (networkType == 1) {
            return SocialNetwork_Facebook.getPassword();
        }
        if (networkType == 4) {
            return SocialNetwork_Weibo.getPassword();
        }
        return null;
    }

    public static int getType() {
        return networkType;
    }

    /**
     * For type 1, EventTracker.go(3) is called before SocialNetwork_Facebook.login(); type 4 logs
     * in with no tracking call.
     */
    public static void login() {
        System.out.println("Facebook: login");
        if (networkType == 1) {
            EventTracker.go(3);
            SocialNetwork_Facebook.login();
        } else if (networkType == 4) {
            SocialNetwork_Weibo.login();
        }

    }

    /**
     * Does nothing for network types other than 1 and 4.
     */
    public static void logout() {
        System.out.println("Facebook: logout");
        if (networkType == 1) {
            SocialNetwork_Facebook.logout();
        } else if (networkType == 4) {
            SocialNetwork_Weibo.logout();
        }
    }

    /**
     * isLoggedIn, isSessionValid and isReady each return false for unsupported types, so a wrong
     * networkType looks the same as being logged out.
     */
    public static boolean isLoggedIn() {
        if (networkType == 1) {
            return SocialNetwork_Facebook.isLoggedIn();
        }
        if (networkType == 4) {
            return SocialNetwork_Weibo.isLoggedIn();
        }
        return false;
    }

    public static boolean isSessionValid() {
        if (networkType == 1) {
            return SocialNetwork_Facebook.isSessionValid();
        }
        if (networkType == 4) {
            return SocialNetwork_Weibo.isSessionValid();
        }
        return false;
    }

    public static boolean isReady() {
        if (networkType == 1) {
            return SocialNetwork_Facebook.isReady();
        }
        if (networkType == 4) {
            return SocialNetwork_Weibo.isReady();
        }
        return false;
    }

    /**
     * Null when networkType is neither 1 nor 4.
     */
    public static SocialProfile getCurrentUser() {
        if (networkType == 1) {
            return SocialNetwork_Facebook.getCurrentUser();
        }
        if (networkType == 4) {
            return SocialNetwork_Weibo.getCurrentUser();
        }
        return null;
    }

    /**
     * Returns zero for unsupported types, the same value as a user with no friends.
     */
    public static int getFriendCount() {
        if (networkType == 1) {
            return SocialNetwork_Facebook.getFriendCount();
        }
        if (networkType == 4) {
            return SocialNetwork_Weibo.getFriendCount();
        }
        return 0;
    }
}
