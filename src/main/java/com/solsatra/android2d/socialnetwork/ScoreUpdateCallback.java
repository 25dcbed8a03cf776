/*
 * Stores one score fetched from Facebook on the current user or on one friend slot, chosen by the
 * index given at construction.
 */
package com.solsatra.android2d.socialnetwork;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import org.json.JSONArray;

final class ScoreUpdateCallback implements Request.Callback {
    // Friend index to update, or -1 for the current user
    private int index;

    ScoreUpdateCallback(int index) {
        this.index = index;
    }

    @Override // com.facebook.Request.Callback
    public final void onCompleted(Response response) {
        GraphObject graphObject = response.getGraphObject();
        if (graphObject != null) {
            Object data = graphObject.cast(SocialNetwork_Facebook.SCORE.class).getData();
            if (data != null) {
                try {
                    // Only the first array element is read; an empty array throws JSONException,
                    // which is caught and printed with no score changed.
                    int score = ((JSONArray) data).getJSONObject(0).getInt("score");
                    if (this.index == -1) {
                        SocialNetwork_Facebook.currentUser.score = score;
                    } else {
                        SocialNetwork_Facebook.friendList.setFriendScore(this.index, score);
                    }
                } catch (Exception e) {
                    System.out.println(e.toString());
                }
            }
        }
    }
}
