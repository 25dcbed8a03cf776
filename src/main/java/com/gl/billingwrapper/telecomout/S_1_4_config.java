/*
 * Returns a channel ID from BillingInfoConfig, initializing that configuration from the given
 * Activity before every read.
 */
package com.gl.billingwrapper.telecomout;

import android.app.Activity;

import com.gl.mul.billing.BillingInfoConfig;

public class S_1_4_config {

    public String getChannelID(Activity ma) {
        BillingInfoConfig.initBillingConfig(ma);
        String msg = BillingInfoConfig.getTelecomOut_channelID();
        return msg;
    }

}
