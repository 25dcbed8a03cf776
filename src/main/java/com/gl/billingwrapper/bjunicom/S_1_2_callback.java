/*
 * Result hook that S_1_2.pay installs and S_1_2_activity fires.
 */
package com.gl.billingwrapper.bjunicom;

public interface S_1_2_callback {
	void success();

	void fail();
}
