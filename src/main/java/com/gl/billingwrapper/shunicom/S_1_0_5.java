/*
 * Adapts the GarroNexInterface billing contract to the MultiModePay SMS payment library. pay()
 * turns sending on, reads the company name, service phone and app name from the GarroNexConfig
 * singleton, and starts an SMS charge. The charge's callback turns the library's numeric result
 * into one call on the caller's GarroNexPayListener. The other interface methods are empty, so
 * exitGame and showLogo never call the callbacks they receive.
 */
package com.gl.billingwrapper.shunicom;

import android.app.Activity;

import com.gl.billingwrapper.GarroNexConfig;
import com.gl.billingwrapper.GarroNexExitCallBack;
import com.gl.billingwrapper.GarroNexInterface;
import com.gl.billingwrapper.GarroNexLogoCallBack;
import com.gl.billingwrapper.GarroNexPayListener;
import com.multimode_billing_sms.ui.MultiModePay;

public class S_1_0_5 implements GarroNexInterface {
	@Override
	public void pay(final Activity ma, String title, String subTitle,
			String rmb, final GarroNexPayListener listener) {

		// Sending is switched on at the start of each pay call, because initializeApp does nothing
		// here.
		MultiModePay.getInstance().setEnableSend(true);
		GarroNexConfig config = GarroNexConfig.getInstance();
		MultiModePay.getInstance()
				.sms(ma,
						config.getCompanyName(ma),
						config.getServicePhone(ma),
						config.getAppName(ma),
						title,
						subTitle,
						rmb,
						new MultiModePay.SMSCallBack() {

							@Override
							public void SmsResult(int return_code,
									String SMS_return_code) {
								// 1: success, 2: error, 3: exception, 4: cancelled
								if (return_code == 1) {
									listener.paySuccess();
								} else if (return_code == 2) {
									listener.payFailed();
								} else if (return_code == 3) {
									listener.payFailed();
								} else if (return_code == 4) {
									listener.payCancel();
								}
								// Runs after every result, including unmapped codes, so the
								// library's progress dialog is closed whatever the outcome.
								MultiModePay.getInstance().DismissProgressDialog();
							}

							// Button presses are ignored, and only SmsResult reports the outcome.
							@Override
							public void ButtonCLick(int button_code) {
							}
						});

	}

	@Override
	public void initializeApp(Activity ma) {
	}

	@Override
	public void showMoreGame(Activity ma) {
	}

	@Override
	public void exitGame(Activity ma, GarroNexExitCallBack exitCallBack) {
	}

	@Override
	public void showLogo(Activity ma, GarroNexLogoCallBack logoCallBack) {
	}
}
