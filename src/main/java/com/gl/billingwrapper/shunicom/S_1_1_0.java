/*
 * Bridges GarroNexInterface to the dcLoader Utils payment library. initializeApp builds one static
 * result listener and registers it through Utils.init. pay stores the caller's listener in a
 * static field, then starts a charge that reports back through that same shared listener.
 * initializeApp must therefore run before pay, and each result goes to whichever listener the
 * latest pay call stored. showLogo completes at once with true.
 */
package com.gl.billingwrapper.shunicom;

import android.app.Activity;

import com.gl.billingwrapper.GarroNexExitCallBack;
import com.gl.billingwrapper.GarroNexInterface;
import com.gl.billingwrapper.GarroNexLogoCallBack;
import com.gl.billingwrapper.GarroNexPayListener;
import com.unicom.dcLoader.Utils;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class S_1_1_0 implements GarroNexInterface {

	/**
	 * Gives a 14-digit timestamp, which is passed as the last argument of each Utils.pay call. Two
	 * calls within the same second get the same value.
	 */
	Format format = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * Static, so it is shared by all instances, and each pay call overwrites the previous
	 * listener.
	 */
	static GarroNexPayListener inLis;

	/**
	 * Null until initializeApp runs.
	 */
	public static Utils.UnipayPayResultListener payResault;

	@Override
	public void initializeApp(Activity ma) {
		payResault = new Utils.UnipayPayResultListener() {
			@Override
			public void PayResult(String orderid, int returncode, String msg) {
				// Only codes 9, 2 and 3 are mapped, and any other code leaves the listener
				// uncalled.
				switch (returncode) {
				case 9:
					inLis.paySuccess();
					break;
				case 2:
					inLis.payFailed();
					break;
				case 3:
					inLis.payCancel();
					break;
				}
			}
		};
		Utils.getInstances().init(ma, "YOUR_APP_ID",
				"YOUR_CP_CODE",
				"YOUR_CP_ID",
				"Example Company",
				"000-00000000",
				"战争世界（口袋版）",
				"",
				payResault);
	}

	@Override
	public void pay(Activity ma, String title, String subTitle,
			String rmb, GarroNexPayListener listener) {

		// Stored before the charge starts so the shared PayResult callback can reach it.
		inLis = listener;

		Utils.getInstances().setBaseInfo(ma, false, true, "");
		Utils.getInstances().pay(ma, rmb, "", title, subTitle,
				format.format(new Date()), payResault);
	}

	@Override
	public void showMoreGame(Activity ma) {
	}

	@Override
	public void exitGame(Activity ma, GarroNexExitCallBack exitCallBack) {
	}

	@Override
	public void showLogo(Activity ma, GarroNexLogoCallBack logoCallBack) {
		// Reports completion immediately with true.
		logoCallBack.onCompleted(true);
	}

}
