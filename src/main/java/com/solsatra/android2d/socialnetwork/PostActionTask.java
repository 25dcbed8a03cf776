/*
 * Runnable that posts an action object from the UI thread by passing its four strings to
 * SocialNetwork_Facebook.postActionObject.
 */
package com.solsatra.android2d.socialnetwork;

import com.solsatra.android.wrapper.EventTracker;

final class PostActionTask implements Runnable {

    private String objectType;
    private String objectTag;
    private String objectUrl;
    private String actionTag;

    PostActionTask(String objectType, String objectTag, String objectUrl, String actionTag) {
        this.objectType = objectType;
        this.objectTag = objectTag;
        this.objectUrl = objectUrl;
        this.actionTag = actionTag;
    }

    @Override
    public final void run() {
        // Only networkType 1 posts, with EventTracker.go(2) called just before; any other type
        // drops the action.
        if (SocialNetworkDispatcher.networkType == 1) {
            EventTracker.go(2);
            SocialNetwork_Facebook.postActionObject(objectType, objectTag, objectUrl, actionTag);
        }
    }
}
