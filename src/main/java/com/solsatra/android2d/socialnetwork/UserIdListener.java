/*
 * Stores the signed-in Weibo user's id: cE reads the response's uid field as text and parses it
 * into SocialNetwork_Weibo.userId, while b only logs.
 */
package com.solsatra.android2d.socialnetwork;

import org.json.JSONException;
import org.json.JSONObject;

final class UserIdListener implements com.e.a.a.b.g {
    @Override // com.e.a.a.b.g
    public final void b(com.e.a.a.j error) {
        System.out.println("Weibo : GetUserID Error : " + error);
    }

    @Override // com.e.a.a.b.g
    public final void cE(String response) {
        try {
            SocialNetwork_Weibo.userId = Long.parseLong(new JSONObject(response).getString("uid"));
        } catch (JSONException e) {
            System.out.println("Weibo : GetUserID error : " + e.toString());
        }
    }
}
