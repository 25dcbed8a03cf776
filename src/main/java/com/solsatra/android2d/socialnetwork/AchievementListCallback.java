/*
 * Handles the Graph API reply that lists a user's achievements, keeping only entries whose nested
 * application id equals SocialNetwork_Facebook.appId. Matches become Achievement objects stored on
 * the profile passed to the constructor. A first pass records the indexes of matching entries and
 * a second pass builds the array from them. Any parse error is printed and leaves the profile's
 * achievements as they were.
 */
package com.solsatra.android2d.socialnetwork;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import org.json.JSONArray;
import org.json.JSONObject;

final class AchievementListCallback implements Request.Callback {

    private SocialProfile user;

    AchievementListCallback(SocialProfile profile) {
        user = profile;
    }

    @Override
    public final void onCompleted(Response response) {
        GraphObject graphObject = response.getGraphObject();
        if (graphObject != null && graphObject.getProperty("data") != null) {
            try {
                JSONArray data = (JSONArray) graphObject.getProperty("data");
                Achievement[] achievements = null;
                // Sized to the full entry count because every entry might match; only the first
                // count slots are filled and read.
                int[] idxs = new int[data.length()];
                int count = 0;
                for (int n = 0; n < data.length(); ++n) {
                    JSONObject entry = data.getJSONObject(n);
                    JSONObject application = new JSONObject(entry.getString("application"));
                    // The nested application and data fields are read as strings and parsed again,
                    // so each must hold JSON object text.
                    if (application.getString("id").equals(SocialNetwork_Facebook.appId)) {
                        idxs[count] = n;
                        ++count;
                    }
                }
                // With no matching entries the profile keeps its previous achievements and is not
                // given an empty array.
                if (count > 0) {
                    achievements = new Achievement[count];
                    for (int n = 0; n < count; ++n) {
                        JSONObject entry = data.getJSONObject(idxs[n]);
                        JSONObject dataObj = new JSONObject(entry.getString("data"));
                        JSONObject achievement = new JSONObject(dataObj.getString("achievement"));
                        achievements[n] = new Achievement();
                        achievements[n].id = achievement.getString("id");
                        achievements[n].title = achievement.getString("title");
                        achievements[n].url = achievement.getString("url");
                    }

                    user.achievements = achievements;
                }
            } catch (Exception e) {
                System.out.println("ERROR: " + e.toString());
            }
        }
    }
}
