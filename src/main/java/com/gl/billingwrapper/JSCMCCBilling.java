/*
 * Forwards JSCMCC billing calls to one cached implementation. getBillingInstance creates it on
 * first use, after initializing BillingInfoConfig, and keeps it in a static field for all later
 * calls. Every method delegates without catching exceptions. isSound does not use the cached
 * object and asks S_2_1_3_impl directly.
 */
package com.gl.billingwrapper;

import android.app.Activity;

import com.gl.billingwrapper.jscmcc.S_2_1_3_impl;
import com.gl.billingwrapper.tools.CommonTool;
import com.gl.mul.billing.BillingInfoConfig;

public class JSCMCCBilling {
	
	public static String TAG = "GARRONEX_JSCMCC";
	private static String billingImplementationPackage = "com.gl.billingwrapper.jscmcc";
	private static GarroNexInterface billingInstance = null;
	
	/**
	 * The version is fixed, so the class is always com.gl.billingwrapper.jscmcc.S_2_1_3. If
	 * creation returns null, the field stays null and the next call retries.
	 */
	private static GarroNexInterface getBillingInstance(Activity act){
		if(billingInstance == null){
			BillingInfoConfig.initBillingConfig(act);
			String versionPath = "2_1_3";
			billingInstance = (GarroNexInterface) CommonTool.newClassFromClassname(
					billingImplementationPackage + ".S_" + versionPath);
			
		}
		return billingInstance;
	}
	
	public static void pay(Activity act, String code, String truecode, String ext, GarroNexPayListener listener) {
		 getBillingInstance(act).pay(act, code, truecode, ext, listener);
	}
	
	public static void showLogo(Activity act, GarroNexLogoCallBack callback) {
		getBillingInstance(act).showLogo(act, callback);
	}
	
	public static void exitGame(Activity act, GarroNexExitCallBack callback) {
		 getBillingInstance(act).exitGame(act, callback);
	}
	
	public static void showMoreGame(Activity act) {
		 getBillingInstance(act).showMoreGame(act);
	}
	
	public static void initializeApp(Activity act) {
		 getBillingInstance(act).initializeApp(act);
	}
	
	/**
	 * This is a static call that needs no initializeApp or other earlier call from this class.
	 */
	public static boolean isSound(){
		return S_2_1_3_impl.isSound();
	}
}
