/*
 * Forwards GarroNexInterface payments to EgamePay, passing only the price string rmb, so title and
 * subTitle go unused. Each of EgamePay's three outcomes is passed to the matching
 * GarroNexPayListener method, and the pay code and error number are dropped. The remaining
 * interface methods are empty, so their callbacks are never invoked.
 */
package com.gl.billingwrapper.telecomin;

import android.app.Activity;

import cn.egame.terminal.smspay.EgamePay;
import cn.egame.terminal.smspay.EgamePayListener;

import com.gl.billingwrapper.GarroNexExitCallBack;
import com.gl.billingwrapper.GarroNexInterface;
import com.gl.billingwrapper.GarroNexLogoCallBack;
import com.gl.billingwrapper.GarroNexPayListener;

public class S_1_4 implements GarroNexInterface {

	@Override
	public void pay(Activity ma, String title, String subTitle,
			final String rmb, final GarroNexPayListener listener) {

		EgamePay.pay(ma, rmb, new EgamePayListener() {
				public void paySuccess(String paycode) {
					listener.paySuccess();
				}

				// The errorInt detail is discarded, so callers only learn that the payment failed,
				// not why.
				public void payFailed(String paycode, int errorInt) {
					listener.payFailed();
				}

				public void payCancel(String paycode) {
					listener.payCancel();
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
