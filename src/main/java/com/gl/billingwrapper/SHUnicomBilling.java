/*
 * Forwards SHUnicom pay, showLogo and initializeApp calls to the shunicom class S_1_1_0. It loads
 * that class by reflection and creates a new instance on every call instead of caching one.
 * Exceptions from loading or calling are caught and logged under TAG with a "pay:" prefix.
 * showMoreGame and exitGame do nothing.
 */
package com.gl.billingwrapper;

import android.app.Activity;
import android.util.Log;

import com.gl.mul.billing.BillingInfoConfig;

public class SHUnicomBilling {
	public static String TAG = "GARRONEX_SHUnicom";
	private static String billingImplementationPackage = "com.gl.billingwrapper.shunicom";
	public static void pay(Activity act, String code, String truecode, String ext, GarroNexPayListener listener) {
		BillingInfoConfig.initBillingConfig(act);
		// The configured version only gates pay. When it is empty, pay returns without calling the
		// listener. Its value is never used to choose the class.
		if (BillingInfoConfig.getSHUnicom_VERSION().equals("")){
			return;
		}
		String billingversion = "1_1_0";
		try {
			// The name resolves to com.gl.billingwrapper.shunicom.S_1_1_0. Because each call
			// builds a new object, no state carries over between calls through this class.
			GarroNexInterface billingInstance = 
							(GarroNexInterface) Class.forName(billingImplementationPackage + ".S_" + billingversion).newInstance();
		  
			billingInstance.pay(act, code, truecode, ext, listener);
		} catch (Exception e) {
			Log.v(TAG, "pay:" + e.toString());
		}
	}
	
	/**
	 * Unlike pay, this method and initializeApp neither initialize BillingInfoConfig nor check the
	 * configured version. They run even when pay would return early.
	 */
	public static void showLogo(Activity act, GarroNexLogoCallBack callback) {
		
		String billingversion = "1_1_0";
		try {
			GarroNexInterface billingInstance = 
					(GarroNexInterface) Class.forName(billingImplementationPackage + ".S_" + billingversion).newInstance();
			
			billingInstance.showLogo(act, callback);
		} catch (Exception e) {
			Log.v(TAG, "pay:" + e.toString());
		}
		
	}

	public static void initializeApp(Activity act) {
		String billingversion = "1_1_0";
		try {
			GarroNexInterface billingInstance = 
							(GarroNexInterface) Class.forName(billingImplementationPackage + ".S_" + billingversion).newInstance();
			
			billingInstance.initializeApp(act);
		} catch (Exception e) {
			Log.v(TAG, "pay:" + e.toString());
		}
		
	}
	
	public static void showMoreGame(Activity act) {

	}
	
	public static void exitGame(Activity act, GarroNexExitCallBack callback) {
	}
	
}
