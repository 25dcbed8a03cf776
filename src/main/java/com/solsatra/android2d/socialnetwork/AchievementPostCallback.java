/*
 * Prints the result of an achievement post, then reloads the current user's achievements through
 * SocialNetwork_Facebook.loadAchievements; with no current user nothing is reloaded.
 */
package com.solsatra.android2d.socialnetwork;

import com.facebook.Request;
import com.facebook.Response;

final class AchievementPostCallback implements Request.Callback {

    @Override
    public final void onCompleted(Response response) {
        System.out.println("Facebook: POST USER ARCHIEVEMENTS : " + response.toString());
        if (SocialNetwork_Facebook.currentUser != null) {
            SocialNetwork_Facebook.loadAchievements(SocialNetwork_Facebook.currentUser);
        }
    }
}
