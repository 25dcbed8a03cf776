/*
 * Keeps request ids in two tables; remove takes an id out of the pending table and puts it in the
 * failed one with the value 3.
 */
package com.solsatra.android2d.socialnetwork;

import java.util.Hashtable;

public final class RequestTracker {
    Hashtable<String, Integer> pendingRequests = new Hashtable<>();
    Hashtable<String, Integer> failedRequests = new Hashtable<>();

    public final void remove(String id) {
        pendingRequests.remove(id);
        failedRequests.put(id, 3);
    }
}
