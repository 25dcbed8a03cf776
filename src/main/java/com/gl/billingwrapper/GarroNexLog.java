package com.gl.billingwrapper;

import android.util.Log;

public class GarroNexLog {
	/**
	 * show the log.
	 * @param TAG
	 * @param msg
	 */
	public static void Log(final String TAG , final String msg){
		// Writes at verbose level only while GarroNexConfig's verbos flag is true.
		if(GarroNexConfig.getInstance().getVerbos()){
			Log.v(TAG, msg);
		}
	}
	
}
