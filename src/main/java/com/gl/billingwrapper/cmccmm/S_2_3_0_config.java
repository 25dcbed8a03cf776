/*
 * Reads the CMCCMM app ID and key from BillingInfoConfig. Each getter initialises that config with
 * the activity first, so either one works on its own.
 */
package com.gl.billingwrapper.cmccmm;

import android.app.Activity;

import com.gl.mul.billing.BillingInfoConfig;

public class S_2_3_0_config{
   	
   	public String getAppID(Activity c){
   		BillingInfoConfig.initBillingConfig(c);
		return BillingInfoConfig.getCMCCMM_appID();
   	}
   	public String getAppKey(Activity c){
   		BillingInfoConfig.initBillingConfig(c);
		return BillingInfoConfig.getCMCCMM_appKey();
   	}
	
}
