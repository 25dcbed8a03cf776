package com.multimode_billing_sms.ui;

import android.content.Context;

/**
 * Stand-in for the Unicom SMS payment SDK (outside code that cannot be had). No message is sent:
 * sms answers resultCode, 2 (error), which only a test's own call may change.
 */
public class MultiModePay {
	public static int resultCode = 2;
	private static MultiModePay instance;

	public interface SMSCallBack {
		void SmsResult(int code, String smsCode);

		void ButtonCLick(int code);
	}

	public static synchronized MultiModePay getInstance() {
		if (instance == null)
			instance = new MultiModePay();
		return instance;
	}

	public void setEnableSend(boolean enabled) {
	}

	public void sms(Context context, String company, String phone, String appName, String title,
			String subTitle, String rmb, SMSCallBack callback) {
		callback.SmsResult(resultCode, "");
	}

	public void DismissProgressDialog() {
	}
}
