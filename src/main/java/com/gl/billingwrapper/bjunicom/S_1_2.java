/*
 * Implements the billing interface by copying order details into static fields and then starting
 * S_1_2_activity, which reads those fields to open the SMS payment screen. Only pay does real
 * work, and the logo step completes at once. pay has to run before the activity starts, because
 * the activity reads whatever the statics hold at that moment. The single payCallback set here is
 * how the activity reports back to the caller's listener.
 */
package com.gl.billingwrapper.bjunicom;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.gl.billingwrapper.GarroNexConfig;
import com.gl.billingwrapper.GarroNexExitCallBack;
import com.gl.billingwrapper.GarroNexInterface;
import com.gl.billingwrapper.GarroNexLogoCallBack;
import com.gl.billingwrapper.GarroNexPayListener;

public class S_1_2 implements GarroNexInterface {
	final static String TAG = "GARRONEX_BJUnicom";
	/**
	 * Shared with S_1_2_activity, which calls it once the payment screen returns. It is reset to
	 * null after either outcome.
	 */
	public static S_1_2_callback payCallback = null;
	public static String softcode = null,
			softkey = null,
			company = null,
			goodname = null,
			costmoney = null,
			servicephone = null,
			gamename = null,
			goodsubid = null;

 	@Override
	public void initializeApp(final Activity activity) {

	}

	@Override
	public void showLogo(final Activity activity,final GarroNexLogoCallBack logoCallback) {
		// No logo is shown; completion is reported immediately with true.
		logoCallback.onCompleted(true);
	}

	@Override
	public void showMoreGame(final Activity activity) {

	}

	@Override
	public void pay(final Activity activity, final String aitemName,
			final String aprice, final String afeeCode,final GarroNexPayListener listener) {
		S_1_2_config config=new S_1_2_config();
		GarroNexConfig conf=GarroNexConfig
				.getInstance();
		softcode =config.getSoftCode(activity);
		// If either credential is empty, pay returns without starting the payment or calling the
		// listener.
		if (softcode.equals("")) return;
		softkey = config.GetSoftKey(activity);
		if (softkey.equals(""))  return;
		goodname = aitemName;
		goodsubid = afeeCode;
		company = "Example Co.";
		costmoney = aprice;
		gamename = conf.getAppName(activity);
		servicephone = "000-00000000";
		if (conf.getVerbos())
			Log
					.v(TAG, "BJUnicom pay: itemName:" + goodname + " price:"
							+ costmoney + " feeCode:" + goodsubid
							+ " softcode:YOUR_SOFTCODE softkey:YOUR_SOFTKEY");
		// Each branch notifies the listener and then clears the shared field, so a callback fires
		// at most once per pay call.
		payCallback = new S_1_2_callback() {
			@Override
			public void success() {
				listener.paySuccess();
				payCallback=null;
			}

			@Override
			public void fail() {
				listener.payFailed();
				payCallback=null;
			}
		};
		Intent intent = new Intent(activity, S_1_2_activity.class);
		activity.startActivity(intent);
	}

	@Override
	public void exitGame(final Activity activity,final GarroNexExitCallBack back) {

	}
}
