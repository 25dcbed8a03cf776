/*
 * Turns a paged friend-list response into a GraphObjectCursor of GraphUser, stores it in
 * SocialNetwork_Facebook.friendList and calls onFriendsLoaded. Errors are printed instead, and
 * requestSucceeded is not touched on that path. On every path, including a null response,
 * requestFinished is set true at the end, so code waiting on that flag is released.
 */
package com.solsatra.android2d.socialnetwork;

import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObjectList;
import com.facebook.model.GraphUser;

final class PagingResponseCallback implements Request.Callback {

    @Override
    public final void onCompleted(Response response) {
        Log.i("Facebook:", "onCompleted");

        if (response != null) {
            FacebookRequestError error = response.getError();
            FacebookException exception = error == null ? null : error.getException();
            // A response with neither a graph object nor an error counts as a failure, so the
            // success branch never reads a missing graph object.
            if (response.getGraphObject() == null && exception == null) {
                exception = new FacebookException("GraphObjectPagingLoader received neither a result nor an error.");
            }

            if (exception != null) {
                System.out.println("Facebook: exception:" + exception.toString());
                SocialNetwork_Facebook.requestFinished = true;
            } else {
                Log.i("Facebook:", "Received Response = " + response);

                // Set before the friend list is built and before onFriendsLoaded runs.
                SocialNetwork_Facebook.requestSucceeded = true;

                GraphObjectCursor<GraphUser> friends = new GraphObjectCursor<GraphUser>();
                GraphDataResponse dataResponse = response.getGraphObjectAs(GraphDataResponse.class);
                GraphObjectList<GraphUser> data = dataResponse.getData().castToListOf(GraphUser.class);

                friends.addGraphObjects(data, false);

                // Each successful response replaces the whole friend list with a new cursor rather
                // than adding to the old one.
                SocialNetwork_Facebook.friendList = friends;

                SocialNetwork_Facebook.onFriendsLoaded();
            }
        }
        SocialNetwork_Facebook.requestFinished = true;
    }
}
