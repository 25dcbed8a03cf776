package com.unicom.dcLoader;

import android.content.Context;

/**
 * Stand-in for the Unicom payment SDK (outside code that cannot be had). A payment is never made:
 * pay answers payCode, 2 (failed), which only a test's own call may change.
 */
public class Utils {
	public static int payCode = 2;
	private static Utils instance;
	private boolean initialized;

	public interface UnipayPayResultListener {
		void PayResult(String orderId, int code, String msg);
	}

	public static synchronized Utils getInstances() {
		if (instance == null)
			instance = new Utils();
		return instance;
	}

	public void init(Context context, String appId, String cpCode, String cpId, String company, String phone,
			String game, String uid, UnipayPayResultListener listener) {
		initialized = true;
	}

	public void setBaseInfo(Context context, boolean otherPays, boolean online, String url) {
	}

	public void pay(Context context, String payCode, String vacCode, String title, String subTitle,
			String orderId, UnipayPayResultListener listener) {
		listener.PayResult(orderId, initialized ? Utils.payCode : 2, initialized ? "unpaid" : "not initialized");
	}
}
