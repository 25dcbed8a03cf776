/*
 * Accepts Facebook session state changes and ignores them, since call has an empty body.
 */
package com.solsatra.android2d.socialnetwork;

import com.facebook.Session;
import com.facebook.SessionState;

final class SessionStatusCallback implements Session.StatusCallback {
    @Override // com.facebook.Session.StatusCallback
    public final void call(Session session, SessionState sessionState, Exception exc) {
    }
}
