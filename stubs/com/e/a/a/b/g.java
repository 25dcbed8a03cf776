package com.e.a.a.b;

/** Stand-in for the Weibo SDK's request listener (a sign-in service that cannot be had). */
public interface g {
	void b(com.e.a.a.j error);

	void cE(String response);
}
