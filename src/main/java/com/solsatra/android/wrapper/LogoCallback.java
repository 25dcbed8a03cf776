/*
 * Starts the game once the billing logo finishes. When the billing channel ID is "114" it waits 2
 * seconds on a Timer thread through StartGameTask. Otherwise it launches the matched entry and
 * finishes the launcher at once.
 */
package com.solsatra.android.wrapper;

import com.gl.billingwrapper.GarroNexLogoCallBack;
import com.gl.mul.billing.MulBilling;

import java.util.Timer;

final class LogoCallback implements GarroNexLogoCallBack {
	@Override
	public final void onCompleted(boolean hideLogoButtons) {

		if (MulBilling.getChannelID().equals("114"))
		{
			Timer timer = new Timer();
			timer.schedule(new StartGameTask(), 2000); // start the game after 2s
		} else {

			for(int i=0; i<20; ++i)
				System.out.println("cy       startgame    ");
			MultiScreen.startGame(MultiScreen.screenEntries.get(MultiScreen.matchedIndex));
			MultiScreen.activity.finish();
		}
	}
}
