/*
 * Reads the BJUnicom credentials from BillingInfoConfig. Each getter initialises that config with
 * the activity first, so either one works on its own.
 */
package com.gl.billingwrapper.bjunicom;

import android.app.Activity;

import com.gl.mul.billing.BillingInfoConfig;

public class S_1_2_config{
	
	public String getSoftCode(Activity c){
		BillingInfoConfig.initBillingConfig(c);
		return BillingInfoConfig.getBJUnicom_softcode();
	}
	public String GetSoftKey(Activity c){
		BillingInfoConfig.initBillingConfig(c);
		return BillingInfoConfig.getBJUnicom_softkey();
	}

}
