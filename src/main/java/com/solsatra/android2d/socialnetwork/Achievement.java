/*
 * A plain holder for one achievement's id, title and url.
 */
package com.solsatra.android2d.socialnetwork;

/**
 * An achievement of the game that a player has.
 */
public final class Achievement {
	public String id = "";
	public String title = "";
	public String url = "";
}
