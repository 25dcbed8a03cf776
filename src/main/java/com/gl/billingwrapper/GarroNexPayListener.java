/*
 * Receives a payment's outcome through one of three methods: success, failure or cancel.
 */
package com.gl.billingwrapper;

public interface GarroNexPayListener {
	public void paySuccess();
	public void payFailed();
	public void payCancel();
}
