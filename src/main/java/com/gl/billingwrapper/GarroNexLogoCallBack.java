/*
 * Called when the logo step finishes, passing the isHaveService flag.
 */
package com.gl.billingwrapper;

public interface GarroNexLogoCallBack {
	public void onCompleted(boolean isHaveService);
}
