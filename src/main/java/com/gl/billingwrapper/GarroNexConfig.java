/*
 * Holds app-wide settings behind a lazily created singleton. It gives the app label from the
 * package manager, and the company name and service phone that BillingInfoConfig holds once it is
 * initialized with the activity. It also keeps a static verbose flag that GarroNexLog reads.
 */
package com.gl.billingwrapper;

import android.app.Activity;
import android.util.Log;

import com.gl.mul.billing.BillingInfoConfig;

public class GarroNexConfig {

	static String TAG = "GARRONEX_GarroNex";
	
	private static GarroNexConfig m_instance = null;
	private GarroNexConfig(){
		
	}
	public static GarroNexConfig getInstance(){
		if (m_instance == null)	{
			m_instance = new GarroNexConfig();
		}
		return m_instance;
	}
	
	/**
	 * Returns null if loading the label throws. The String cast also sits inside the try, so a
	 * label that is not a String gives null too.
	 */
	public String getAppName(Activity act){
		String appName = null;
		try {
			appName = (String) act.getApplicationInfo().loadLabel(act.getPackageManager());
		} catch (Exception e) {
			Log.v(TAG, e.toString());
		}
		return appName;
	}
	
	/**
	 * Initializes the config on every call before reading, so this works without any earlier
	 * setup.
	 */
	public String getCompanyName(Activity act){
		String appName = null;
		BillingInfoConfig.initBillingConfig(act);
		appName = BillingInfoConfig.getCompany_name();
		return appName;
	}
	
	public String getServicePhone(Activity act){
		String servicePhone = null;
		BillingInfoConfig.initBillingConfig(act);
		servicePhone = BillingInfoConfig.getCP_tel();
		return servicePhone;
	}
	
	/**
	 * Static, so the flag is shared by every GarroNexLog call. It is off by default.
	 */
	private static boolean verbos = false;
	/**
	 * set true to show the log
	 * @param verbos
	 */
	public  void setVerbos( boolean verbos){
		GarroNexConfig.verbos = verbos;
	}
	public boolean getVerbos(){
		return GarroNexConfig.verbos;
	}
}
