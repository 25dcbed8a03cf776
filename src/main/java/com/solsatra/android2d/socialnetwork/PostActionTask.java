package com.solsatra.android2d.socialnetwork;

import com.solsatra.android.wrapper.EventTracker;

final class PostActionTask implements Runnable {

    private String objectType;
    private String objectTag;
    private String objectUrl;
    private String actionTag;

    PostActionTask(String _objectType, String _objectTag, String _objectUrl, String _actionTag) {
        objectType = _objectType;
        objectTag = _objectTag;
        objectUrl = _objectUrl;
        actionTag = _actionTag;
    }

    @Override
    public final void run() {
        // Action objects are posted only for Facebook, and for type 4 this task does nothing. The
        // event is recorded before the post is sent.
        if (SocialNetworkDispatcher.networkType == 1) {
            EventTracker.go(2);
            SocialNetwork_Facebook.postActionObject(objectType, objectTag, objectUrl, actionTag);
        }
    }
}
