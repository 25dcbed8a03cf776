/*
 * Static holder of the running activity: GameActivity stores itself, and code elsewhere reads it
 * back to start billing or to get a Context. getContext returns the same object as getActivity.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the running game activity, and the data set folder that the launch chose.
 */
public final class AnimPlayer {
	/** Asset folder of the chosen data set, for example "800x480/". */
	public static String resourceDir = "";
	public static boolean debugEnabled = false;
	/**
	 * Null until setActivity runs. The static field keeps the activity reachable until it is
	 * replaced.
	 */
	private static Activity activity;

	public static void setActivity(Activity running) {
		activity = running;
	}

	public static Activity getActivity() {
		return activity;
	}

	public static Context getContext() {
		return activity;
	}
}
