/*
 * Contract for every carrier implementation. The wrapper classes load an implementation by name,
 * cast it to this type and forward calls.
 */
package com.gl.billingwrapper;

import android.app.Activity;

public interface GarroNexInterface {
	
	void pay(Activity act, String code, String ex, String desc,
			GarroNexPayListener listener);

	void showLogo(Activity act, GarroNexLogoCallBack callback);

	void showMoreGame(Activity act);

	void exitGame(Activity act, GarroNexExitCallBack callback);
	
	void initializeApp(Activity act);

}
