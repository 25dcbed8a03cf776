/*
 * After a score post completes, logs the response and re-requests the current user's score with
 * index -1, whether or not the post succeeded.
 */
package com.solsatra.android2d.socialnetwork;

import com.facebook.Request;
import com.facebook.Response;

final class PostScoresCallback implements Request.Callback {
    @Override // com.facebook.Request.Callback
    public final void onCompleted(Response response) {
        System.out.println("Facebook: POST SCORES : " + response.toString());
        SocialNetwork_Facebook.requestScore(SocialNetwork_Facebook.currentUser.idStr, -1);
    }
}
