package com.e.a.a;

/** Stand-in for the Weibo SDK's error (a sign-in service that cannot be had). */
public class j extends Exception {
	public j(String message) {
		super(message);
	}
}
