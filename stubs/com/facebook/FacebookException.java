package com.facebook;

/** Stand-in for the Facebook SDK 3.x (a sign-in service that cannot be had): its error. */
public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
