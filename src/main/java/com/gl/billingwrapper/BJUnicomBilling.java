/*
 * Routes BJUnicom billing calls to an implementation class chosen at run time. pay and showLogo
 * read a version string from BillingInfoConfig, load the class named S_ plus that version from the
 * bjunicom package by reflection, and create a fresh instance on every call. Any exception from
 * loading or calling is caught and only logged under TAG. exitGame, showMoreGame and initializeApp
 * do nothing.
 */
package com.gl.billingwrapper;

import android.app.Activity;
import android.util.Log;

import com.gl.mul.billing.BillingInfoConfig;

public class BJUnicomBilling {

	public static String TAG = "GARRONEX_BJUnicom";
	private static String billingImplementationPackage = "com.gl.billingwrapper.bjunicom";
	
	public static void pay(Activity act, String code, String truecode, String ext, GarroNexPayListener listener) {
		//获取com.gl.billingwrapper.bjunicom包下对应版本的实现类的名字
		BillingInfoConfig.initBillingConfig(act);
		// An empty version means pay returns without calling any listener method.
		String versionPath = BillingInfoConfig.getBJUnicom_VERSION(); 
		if (versionPath.equals("")){
			return;
		}
		try {
			// A version "X" resolves to com.gl.billingwrapper.bjunicom.S_X. A missing class, a
			// failed no-argument construction or a failed cast to GarroNexInterface all land in
			// the catch below.
			GarroNexInterface billingInstance = 
					(GarroNexInterface) Class.forName(billingImplementationPackage + ".S_" + versionPath).newInstance();
			
			billingInstance.pay(act, code, truecode, ext, listener);
		}catch (Exception e) {
			Log.v(TAG, "pay:" + e.toString());
		}
		
	}
	
	public static void showLogo(Activity act,GarroNexLogoCallBack callback) {
		
		// Unlike pay, this skips initBillingConfig and the null check.
		String versionPath = BillingInfoConfig.getBJUnicom_VERSION(); 
		
		try {
			GarroNexInterface billingInstance = 
					(GarroNexInterface) Class.forName(billingImplementationPackage + ".S_" + versionPath).newInstance();
			
			billingInstance.showLogo(act,callback);
		} catch (Exception e) {
			// Uses the same "pay:" prefix as pay.
			Log.v(TAG, "pay:" + e.toString());
		}
		
	}

	public static void exitGame(Activity act, GarroNexExitCallBack callback) {

	}

	public static void showMoreGame(Activity act) {

	}

	public static void initializeApp(Activity act) {

	}
}
