package com.facebook;

/** Stand-in for the Facebook SDK 3.x: the states of a session. */
public enum SessionState {
	OPENED, CLOSED, CLOSED_LOGIN_FAILED
}
