/*
 * Process-wide debug switch: logging and stack traces happen only after setDebug(true).
 */
package com.gl.mul.billing;

import android.util.Log;

public class Billing_debug {
	private static boolean isDebug = false;
	public static void setDebug(boolean debug){
		isDebug = debug;
	}
	public static void showLog(String message){
		if(isDebug){
			// Writes each message five times at info level under one tag.
			for(int i=0;i<5;i++)
			Log.i("garronex",message);
		}
	}
	
	public static void throwException(String message){
		if(isDebug){
			try {
				throw new Exception("garronex_"+message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
