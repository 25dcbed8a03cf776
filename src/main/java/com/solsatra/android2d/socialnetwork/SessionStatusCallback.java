package com.solsatra.android2d.socialnetwork;

import com.facebook.Session;
import com.facebook.SessionState;

final class SessionStatusCallback implements Session.StatusCallback {
    private SessionStatusCallback() {
    }

    /**
     * The byte argument is ignored; this only exposes the private constructor.
     */
    SessionStatusCallback(byte b) {
        this();
    }

    @Override // com.facebook.Session.StatusCallback
    public final void call(Session session, SessionState sessionState, Exception exc) {
    }
}
