/*
 * Sends payments to EgamePay with the price string rmb and relays success, failure and cancel to
 * the caller's GarroNexPayListener. The arguments that EgamePay supplies to each callback are
 * dropped, and title and subTitle are unused. initializeApp, showMoreGame, exitGame and showLogo
 * are empty, so the callbacks they receive are never called.
 */
package com.gl.billingwrapper.telecomout;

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

		new S_1_4_config();
		EgamePay.pay(ma, rmb, new EgamePayListener() {
			@Override
			public void paySuccess(String arg0) {
				listener.paySuccess();
			}

			@Override
			public void payFailed(String arg0, int arg1) {
				// The error number arg1 is discarded, so callers only see a plain failure.
				listener.payFailed();
			}

			@Override
			public void payCancel(String arg0) {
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
