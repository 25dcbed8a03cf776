/*
 * Forwards CMCCMM billing calls to one cached implementation object. On first use,
 * getBillingInstance runs BillingInfoConfig.initBillingConfig, builds a class name from a fixed
 * version, and creates the object through CommonTool. It keeps that object in a static field that
 * every later call reuses. Each public method is a plain delegation, and nothing here catches
 * exceptions.
 */
package com.gl.billingwrapper;

import android.app.Activity;

import com.gl.billingwrapper.tools.CommonTool;
import com.gl.mul.billing.BillingInfoConfig;

public class CMCCMMBilling {

	public static String TAG = "GARRONEX_CMCCMM";
	private static String billingImplementationPackage = "com.gl.billingwrapper.cmccmm";
	private static GarroNexInterface billingInstance = null;

	/**
	 * The configured version is not read, so the class is always
	 * com.gl.billingwrapper.cmccmm.S_2_3_0.
	 */
	private static GarroNexInterface getBillingInstance(Activity act){
		if(billingInstance == null){
			if(billingInstance == null){
				for(int i = 0; i < 20; i++)
				System.out.println("billingInstance     =    null");
			}	
		
			BillingInfoConfig.initBillingConfig(act);
			String versionPath = "2_3_0";
		
		for(int i = 0; i < 20; i++)
			System.out.println(billingImplementationPackage + ".S_" + versionPath) ;
			// If newClassFromClassname returns null, billingInstance stays null and the next call
			// tries again.
			billingInstance = (GarroNexInterface) CommonTool.newClassFromClassname(billingImplementationPackage + ".S_" + versionPath);
			
		}
		return billingInstance;
	}
	public static void pay(Activity act, String code, String truecode, String ext, GarroNexPayListener listener) {
		 getBillingInstance(act).pay(act, code, truecode, ext, listener);
	}

	public static void showLogo(Activity act,GarroNexLogoCallBack callback) {
		 getBillingInstance(act).showLogo(act, callback);
	}

	public static void showMoreGame(Activity act){
		 getBillingInstance(act).showMoreGame(act);
	}

	public static void exitGame(Activity act, GarroNexExitCallBack callback){
		 getBillingInstance(act).exitGame(act, callback);
	}
	
	public static void initializeApp(Activity act) {
		if(act ==  null){
			for(int i = 0; i < 20; i++)
			System.out.println("act    =     null");
		}
	
		// This check and the call below each go through getBillingInstance. Once the object is
		// cached, both get the same object.
		if(getBillingInstance(act) ==  null){
			for(int i = 0; i < 20; i++)
			System.out.println("getBillingInstance(act)     =     null");
		}
				
		 getBillingInstance(act).initializeApp(act);	
	}
	
}
