/*
 * Receives the outcome of an exit prompt: confirmed or cancelled.
 */
package com.gl.billingwrapper;

public interface GarroNexExitCallBack {
	public void onConfirmExit();
	public void onCancelExit();
}
