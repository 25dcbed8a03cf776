/*
 * Handles a score-list response by copying each entry's score onto the current user or onto the
 * matching friend in SocialNetwork_Facebook.friendList. Each entry gives an integer score and a
 * user field that is itself JSON text holding the id used for matching.
 */
package com.solsatra.android2d.socialnetwork;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import org.json.JSONArray;
import org.json.JSONObject;

final class FriendScoresCallback implements Request.Callback {
    @Override // com.facebook.Request.Callback
    public final void onCompleted(Response response) {
        GraphObject graphObject = response.getGraphObject();
        if (graphObject != null) {
            // getData is treated as a JSONArray; any other type throws ClassCastException, which
            // is caught below.
            Object data = graphObject.cast(SocialNetwork_Facebook.SCORE.class).getData();
            if (data != null) {
                try {
                    for (int i = 0; i < ((JSONArray) data).length(); i++) {
                        JSONObject jsonObject = ((JSONArray) data).getJSONObject(i);
                        if (jsonObject != null) {
                            int score = jsonObject.getInt("score");
                            String user = jsonObject.getString("user");
                            String userId = new JSONObject(user).getString("id");
                            // The current user's own entry goes to currentUser.score; other ids
                            // are searched linearly among friends, and an id with no matching
                            // friend is dropped.
                            if (!userId.equals(SocialNetwork_Facebook.currentUser.idStr)) {
                                // Find the matching friend and store the score there
                                for (int j = 0; j < SocialNetwork_Facebook.friendList.graphObjects.size(); j++) {
                                    if (userId.equals(SocialNetwork_Facebook.friendList.getFriend(j).idStr)) {
                                        SocialNetwork_Facebook.friendList.setFriendScore(j, score);
                                        break;
                                    }
                                }
                            } else {
                                SocialNetwork_Facebook.currentUser.score = score;
                            }
                        }
                    }
                } catch (Exception e) {
                    // One bad entry ends the loop, so later entries are skipped while scores
                    // already stored stay.
                    System.out.println(e.toString());
                }
            }
        }
    }
}
