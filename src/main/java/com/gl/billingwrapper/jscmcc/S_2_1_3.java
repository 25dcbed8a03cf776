/*
 * Thin adapter that forwards every billing call to the static methods of S_2_1_3_impl. Before SDK
 * initialisation it loads the megjb native library once. showLogo stores the logo callback in a
 * static field that S_2_1_3_impl.onCreate completes and clears.
 */
package com.gl.billingwrapper.jscmcc;

import android.app.Activity;

import com.gl.billingwrapper.GarroNexExitCallBack;
import com.gl.billingwrapper.GarroNexInterface;
import com.gl.billingwrapper.GarroNexLogoCallBack;
import com.gl.billingwrapper.GarroNexPayListener;

public class S_2_1_3 implements GarroNexInterface {
	private static boolean libIsLoad = false;
	/**
	 * The libIsLoad flag makes repeated initializeApp calls load the library only once per
	 * process.
	 */
	public static void loadLibrary(){
		if(!libIsLoad){
			System.loadLibrary("megjb");
			libIsLoad = true;
		}
	}
	@Override
	public void initializeApp(Activity c) {
		loadLibrary();		
		S_2_1_3_impl.initializeApp(c);
	}

	public static GarroNexLogoCallBack m_logoCal = null;
	@Override
	public void showLogo(Activity c, GarroNexLogoCallBack logoCallback) {		
		S_2_1_3_impl.showLogo(c);
		// Stored statically because the callback is completed from S_2_1_3_impl.onCreate, not from
		// here.
		m_logoCal = logoCallback;
	}

	@Override
	public void showMoreGame(Activity c) {
		S_2_1_3_impl.showMoreGame(c);
	}

	@Override
	public void pay(Activity activity, String itemName, String price,
			String feeCode, GarroNexPayListener listener) {
		S_2_1_3_impl.pay(activity, itemName, price, feeCode, listener);
	}

	@Override
	public void exitGame(Activity c, GarroNexExitCallBack exitCallBack) {
		S_2_1_3_impl.exitGame(c, exitCallBack);
	}
}
