/*
 * Routes pay calls to the telecomout implementation named by the configured TELECOMOUT version. It
 * loads a new instance by reflection on each call and logs any exception under TAG. The other four
 * methods are empty, so logo, exit and more-game requests never reach an implementation and their
 * callbacks are never called.
 */
package com.gl.billingwrapper;

import android.app.Activity;
import android.util.Log;

import com.gl.mul.billing.BillingInfoConfig;

public class TelecomLocOutBilling {

	public static String TAG = "GARRONEX_TelecomOut";
	private static String billingImplementationPackage = "com.gl.billingwrapper.telecomout";
	
	public static void pay(Activity act, String code, String truecode, String ext, GarroNexPayListener listener) {
		//获取com.gl.billingwrapper.telecomout包下对应版本的实现类的名字
		BillingInfoConfig.initBillingConfig(act);
		// When no version is configured, pay returns without calling the listener.
		String versionPath = BillingInfoConfig.getTELECOMOUT_VERSION(); 
		if (versionPath.equals("")){
			return;
		}
		try {
			// A version "X" resolves to com.gl.billingwrapper.telecomout.S_X. A missing class, a
			// failed construction or a failed cast all land in the catch below.
			GarroNexInterface billingInstance = 
					(GarroNexInterface) Class.forName(billingImplementationPackage + ".S_" + versionPath).newInstance();
			
			billingInstance.pay(act, code, truecode, ext, listener);
		} catch (Exception e) {
			Log.v(TAG, "pay:" + e.toString());
		}
		
	}
	
	public static void showLogo(Activity act,GarroNexLogoCallBack callback) {
		
	}

	public static void exitGame(Activity act, GarroNexExitCallBack callback) {

	}
	public static void showMoreGame(Activity act) {

	}

	public static void initializeApp(Activity act) {

	}
}
