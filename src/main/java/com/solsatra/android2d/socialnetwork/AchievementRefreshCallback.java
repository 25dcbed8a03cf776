/*
 * Prints the response of an achievement post and, when SocialNetwork_Facebook has a current user,
 * asks it to load that user's achievements again.
 */
package com.solsatra.android2d.socialnetwork;

import com.facebook.Request;
import com.facebook.Response;

final class AchievementRefreshCallback implements Request.Callback {

    @Override
    public final void onCompleted(Response response) {
        System.out.println("Facebook: POST USER ARCHIEVEMENTS : " + response.toString());
        if (SocialNetwork_Facebook.currentUser != null) {
            SocialNetwork_Facebook.loadAchievements(SocialNetwork_Facebook.currentUser);
        }
    }
}
