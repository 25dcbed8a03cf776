package com.gl.mul.billing;

import android.app.Activity;
import android.util.Log;

import com.gl.billingwrapper.BJUnicomBilling;
import com.gl.billingwrapper.CMCCMMBilling;
import com.gl.billingwrapper.GarroNexLogoCallBack;
import com.gl.billingwrapper.JSCMCCBilling;
import com.gl.billingwrapper.SHUnicomBilling;

/**
 * The game's billing facade: sends each call to the wrapper of the channel that the resource
 * array billing_state names.
 */
public class MulBilling {
	static final String TAG = "MulBilling";

	/**
	 * Reads the billing config and initialises the channel's SDK. Runs on the UI thread.
	 */
	public static void init(Activity act, String a, String b) {
		BillingInfoConfig.initBillingConfig(act);
		String channel = getChannelID();
		try {
			if (channel.equals(BillingInfoConfig.JSCMCC_BILLING_CHANNEL_ID))
				JSCMCCBilling.initializeApp(act);
			else if (channel.equals(BillingInfoConfig.CMCCMM_BILLING_CHANNEL_ID))
				CMCCMMBilling.initializeApp(act);
			else if (channel.equals(BillingInfoConfig.SHUNICOM_BILLING_CHANNEL_ID))
				SHUnicomBilling.initializeApp(act);
			else if (channel.equals(BillingInfoConfig.BJUNICOM_BILLING_CHANNEL_ID))
				BJUnicomBilling.initializeApp(act);
		} catch (Throwable t) {
			Log.e(TAG, "initializeApp " + channel + ": " + t);
		}
	}

	/** The billing channel, "" before init; never null. */
	public static String getChannelID() {
		return BillingInfoConfig.getGl_channel();
	}

	/**
	 * Shows the channel's logo and calls the callback exactly once when it is done. Where the
	 * channel shows no logo, or its wrapper fails, the callback runs at once.
	 */
	public static void showLogo(Activity act, final GarroNexLogoCallBack callback) {
		final boolean[] done = { false };
		GarroNexLogoCallBack once = new GarroNexLogoCallBack() {
			@Override
			public void onCompleted(boolean isHaveService) {
				synchronized (done) {
					if (done[0])
						return;
					done[0] = true;
				}
				callback.onCompleted(isHaveService);
			}
		};
		String channel = getChannelID();
		boolean async = false;
		try {
			if (channel.equals(BillingInfoConfig.JSCMCC_BILLING_CHANNEL_ID)) {
				JSCMCCBilling.showLogo(act, once);
				async = true;
			} else if (channel.equals(BillingInfoConfig.CMCCMM_BILLING_CHANNEL_ID)) {
				CMCCMMBilling.showLogo(act, once);
				async = true;
			} else if (channel.equals(BillingInfoConfig.SHUNICOM_BILLING_CHANNEL_ID))
				SHUnicomBilling.showLogo(act, once);
			else if (channel.equals(BillingInfoConfig.BJUNICOM_BILLING_CHANNEL_ID))
				BJUnicomBilling.showLogo(act, once);
		} catch (Throwable t) {
			Log.e(TAG, "showLogo " + channel + ": " + t);
			async = false;
		}
		if (!async)
			once.onCompleted(true);
	}
}
