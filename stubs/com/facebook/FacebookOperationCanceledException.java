package com.facebook;

/** Stand-in for the Facebook SDK 3.x: the player cancelled. */
public class FacebookOperationCanceledException extends FacebookException {
	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
