package com.facebook;

import android.app.Activity;

/**
 * Stand-in for the Facebook SDK 3.x session (a sign-in service that cannot be had): it opens for
 * the player that StandInGraph holds, and fails when it holds none.
 */
public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session active;
	private SessionState state = SessionState.CLOSED;

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		active = new Session();
		active.state = StandInGraph.me != null ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED;
		callback.call(active, active.state, active.isOpened() ? null : new FacebookException("No account"));
		return active;
	}

	public static Session getActiveSession() {
		return active;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public String getAccessToken() {
		return isOpened() ? "token-" + StandInGraph.me.optString("id") : null;
	}

	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
	}
}
