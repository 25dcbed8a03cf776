/*
 * Keeps the loaded Graph objects alongside a SocialProfile built from each one's id and name, both
 * at the same index. An index into graphObjects therefore also picks the matching profile for
 * getFriend and setFriendScore.
 */
package com.solsatra.android2d.socialnetwork;

import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The Graph objects of a loaded list, such as the player's friends, each also seen as a profile.
 */
final class GraphObjectCursor<T extends GraphObject> {
	final List<T> graphObjects = new ArrayList<T>();
	private final List<SocialProfile> profiles = new ArrayList<SocialProfile>();

	void addGraphObjects(Collection<T> objects, boolean fromCache) {
		for (T object : objects) {
			graphObjects.add(object);
			SocialProfile profile = new SocialProfile();
			// String.valueOf turns a missing property into the text "null" rather than leaving the
			// field null.
			profile.idStr = String.valueOf(object.getProperty("id"));
			profile.screenName = String.valueOf(object.getProperty("name"));
			profiles.add(profile);
		}
	}

	SocialProfile getFriend(int index) {
		// An index outside 0 to size minus one throws IndexOutOfBoundsException.
		return profiles.get(index);
	}

	void setFriendScore(int index, int score) {
		profiles.get(index).score = score;
	}
}
