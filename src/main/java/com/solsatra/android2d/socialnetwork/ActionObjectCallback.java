/*
 * Only prints the response of an action-object post; it changes no state and starts no further
 * request.
 */
package com.solsatra.android2d.socialnetwork;

import com.facebook.Request;
import com.facebook.Response;

final class ActionObjectCallback implements Request.Callback {

    @Override
    public final void onCompleted(Response response) {
        System.out.println("Facebook: POST ACTION OBJECT : " + response.toString());
    }
}
