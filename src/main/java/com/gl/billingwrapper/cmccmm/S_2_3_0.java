/*
 * Adapts the MM Purchase SDK to the billing interface. One lazily created Purchase and one
 * listener per instance route SDK events back to the callbacks stored by showLogo and pay.
 * showLogo initialises the SDK, and its onInitFinish completes the logo step. pay orders through
 * the same listener, whose billing result goes to the most recent pay listener.
 */
package com.gl.billingwrapper.cmccmm;

import android.app.Activity;

import com.gl.billingwrapper.GarroNexExitCallBack;
import com.gl.billingwrapper.GarroNexInterface;
import com.gl.billingwrapper.GarroNexLogoCallBack;
import com.gl.billingwrapper.GarroNexPayListener;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class S_2_3_0 implements GarroNexInterface {
	Purchase purchase = null;

	private Purchase instancePurchase(Activity c) {
		if (purchase == null) {
			purchase = Purchase.getInstance();
			S_2_3_0_config config=new S_2_3_0_config();
			// purchase is already assigned, so this nested call returns it instead of recursing
			// again.
			instancePurchase(c).setAppInfo(config.getAppID(c),
					config.getAppKey(c));
			// Built only on the first call, together with purchase, so init and order share one
			// listener.
			purchaseListener = new OnPurchaseListener() {
				@Override
				public void onAfterApply() {
				}

				@Override
				public void onAfterDownload() {
				}

				@Override
				public void onBeforeApply() {

				}

				@Override
				public void onBeforeDownload() {

				}

				@Override
				public void onBillingFinish(int code,
						@SuppressWarnings("rawtypes") HashMap info) {
					// Before any pay call finalListener is null, and billing results are dropped.
					if (finalListener != null)
						switch (code) {
						// Only codes 102 and 104 are reported as success; every other code goes to
						// payFailed.
						case 102:
						case 104:
							finalListener.paySuccess();
							break;
						default:
							finalListener.payFailed();
							break;
						}
				}

				@Override
				public void onInitFinish(int arg0) {
					// The init code is ignored, and the logo step always completes with true.
					if (logoCallback != null)
						logoCallback.onCompleted(true);
				}

				@Override
				public void onQueryFinish(int arg0,
						@SuppressWarnings("rawtypes") HashMap arg1) {
				}

				@Override
				public void onUnsubscribeFinish(int arg0) {
				}
			};
		}
		return purchase;
	}

	/**
	 * Static, so the last showLogo call on any instance decides which callback init completes.
	 */
	static GarroNexLogoCallBack logoCallback = null;
	OnPurchaseListener purchaseListener = null;

	@Override
	public void initializeApp(final Activity c) {

	}

	GarroNexPayListener finalListener = null;

	@Override
	public void showLogo(final Activity c,final GarroNexLogoCallBack logoCallback) {
		S_2_3_0.logoCallback = logoCallback;
		// Init exceptions are only printed, so the logo step then completes only if onInitFinish
		// still arrives.
		try {
			instancePurchase(c).init(c, purchaseListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showMoreGame(final Activity c) {

	}

	@Override
	public void pay(final Activity c, final String aitemName,
			final String aprice, final String afeeCode,
			final GarroNexPayListener listener) {
		// Replaced on every call, so only the latest pay's listener receives results.
		finalListener = listener;
		instancePurchase(c).order(c, afeeCode, purchaseListener);
	}

	@Override
	public void exitGame(final Activity c,final GarroNexExitCallBack back) {

	}
}
