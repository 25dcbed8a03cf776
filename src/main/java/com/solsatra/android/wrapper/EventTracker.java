/*
 * Writes each event number to the Android log at info level under the tag EventTracker; nothing
 * else is recorded.
 */
package com.solsatra.android.wrapper;

import android.util.Log;

/**
 * The game's event log: 2 an action posted, 3 a Facebook login.
 */
public final class EventTracker {
	public static void go(int event) {
		Log.i("EventTracker", "event " + event);
	}
}
