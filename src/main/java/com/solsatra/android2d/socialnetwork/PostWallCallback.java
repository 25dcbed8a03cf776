/*
 * Reports a Facebook wall post result through ScreenDispatch.dispatchPrimary: code 2 when the
 * response has no graph object or carries an error, and code 0 otherwise.
 */
package com.solsatra.android2d.socialnetwork;

import com.facebook.Request;
import com.facebook.Response;
import com.solsatra.android.GAND.GloftWAMF.ScreenDispatch;

final class PostWallCallback implements Request.Callback {
    @Override // com.facebook.Request.Callback
    public final void onCompleted(Response response) {
        System.out.println("Facebook: POST WALL: " + response.toString());
        if (response.getGraphObject() == null || response.getError() != null) {
            ScreenDispatch.dispatchPrimary(2, "Error posting story");
        } else {
            ScreenDispatch.dispatchPrimary(0, "Posted story");
        }
    }
}
