/*
 * Loads the Weibo friend list. cE reads the response's users field as a JSON array and rebuilds
 * SocialNetwork_Weibo.friends with one SocialProfile per entry. It then marks friends as loaded.
 */
package com.solsatra.android2d.socialnetwork;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class UpdateFriendListListener implements com.e.a.a.b.g {
    @Override // com.e.a.a.b.g
    public final void b(com.e.a.a.j error) {
        System.out.println("Weibo : UpdateFriendList Error : " + error);
    }

    @Override // com.e.a.a.b.g
    public final void cE(String response) {
        try {
            JSONArray users = new JSONArray(new JSONObject(response).getString("users"));
            int length = users.length();
            // An empty list keeps the previous friends array but is still marked as loaded.
            if (length > 0) {
                SocialNetwork_Weibo.friends = new SocialProfile[length];
                for (int i = 0; i < length; i++) {
                    SocialNetwork_Weibo.friends[i] = new SocialProfile(users.getJSONObject(i).toString());
                }
            }
            SocialNetwork_Weibo.setFriendsLoaded(true);
            System.out.println("Weibo : UpdateFriendList Success!");
        } catch (JSONException e) {
            System.out.println("Weibo : UpdateFriendList Error : " + e.toString());
        }
    }
}
