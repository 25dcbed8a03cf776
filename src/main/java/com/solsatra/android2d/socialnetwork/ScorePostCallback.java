/*
 * Prints the response of a score post, then calls updateScore with the current user's id and -1 as
 * the score argument.
 */
package com.solsatra.android2d.socialnetwork;

import com.facebook.Request;
import com.facebook.Response;

final class ScorePostCallback implements Request.Callback {

    @Override
    public final void onCompleted(Response response) {
        System.out.println("Facebook: POST SCORES : " + response.toString());
        SocialNetwork_Facebook.updateScore(SocialNetwork_Facebook.currentUser.idStr, -1);
    }
}
