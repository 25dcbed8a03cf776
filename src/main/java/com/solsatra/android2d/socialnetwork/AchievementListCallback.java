package com.solsatra.android2d.socialnetwork;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills a profile's achievements from a Graph response, keeping only entries whose application id
 * equals SocialNetwork_Facebook.appId.
 */
final class AchievementListCallback implements Request.Callback {

    private SocialProfile user;

    AchievementListCallback(SocialProfile p) {
        user = p;
    }

    @Override
    public final void onCompleted(Response response) {
        GraphObject graphObject = response.getGraphObject();
        if (graphObject != null && graphObject.getProperty("data") != null) {
            try {
                Object obj = graphObject.getProperty("data");
                Achievement[] _aArchivies = null;
                // Sized for the case where every entry matches, and only the first count slots are
                // used. For example, 5 entries with matches at 1 and 3 give idxs {1,3,0,0,0} and
                // count 2.
                int[] idxs = new int[((JSONArray) obj).length()];
                int count = 0;
                for (int n = 0; n < ((JSONArray) obj).length(); ++n) {
                    JSONObject tempObj = ((JSONArray) obj).getJSONObject(n);
                    JSONObject application = new JSONObject(tempObj.getString("application"));
                    if (application.getString("id").equals(SocialNetwork_Facebook.appId)) {
                        idxs[count] = n;
                        ++count;
                    }
                }
                // With no matching entry, user.achievements keeps its previous value.
                if (count > 0) {
                    _aArchivies = new Achievement[count];
                    for (int n = 0; n < count; ++n) {
                        JSONObject tempObj = ((JSONArray) obj).getJSONObject(idxs[n]);
                        JSONObject dataObj = new JSONObject(tempObj.getString("data"));
                        JSONObject tempObj1 = new JSONObject(dataObj.getString("achievement"));
                        _aArchivies[n] = new Achievement();
                        _aArchivies[n].id = tempObj1.getString("id");
                        _aArchivies[n].title = tempObj1.getString("title");
                        _aArchivies[n].url = tempObj1.getString("url");
                    }

                    user.achievements = _aArchivies;
                }
            } catch (Exception e) {
                // Any parse error drops the whole list before the assignment, so achievements stay
                // unchanged.
                System.out.println("ERROR: " + e.toString());
            }
        }
    }
}
