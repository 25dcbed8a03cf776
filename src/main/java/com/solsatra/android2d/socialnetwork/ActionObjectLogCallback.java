/*
 * Prints the outcome of an action-object post to standard output and does nothing else with the
 * response.
 */
package com.solsatra.android2d.socialnetwork;

import com.facebook.Request;
import com.facebook.Response;

final class ActionObjectLogCallback implements Request.Callback {

    @Override
    public final void onCompleted(Response response) {
        System.out.println("Facebook: POST ACTION OBJECT : " + response.toString());
    }
}
