/*
 * Handles the result of billing started from the raffle check. A failure shows a popup unless the
 * channel ID is 114 or 118. A success opens TigerActivity with a TigerRewardListener, which
 * applies the final reward.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

import com.solsatra.android.wrapper.AnimPlayer;
import com.gl.billingwrapper.GarroNexPayListener;
import com.gl.mul.billing.MulBilling;
import com.garronex.tigerview.TigerActivity;

final class TigerPayListener
		implements GarroNexPayListener {

	@Override
	public final void payCancel() {
		for (int i = 0; i < 20; i++)
			System.out.println("lllllllllllyyyyyyyyyyyyyyyyyyyyyyyy");

	
	}

	@Override
	public final void payFailed() {
		// Channels 114 and 118 show no failure popup
		if (!MulBilling.getChannelID().equals("114") && !MulBilling.getChannelID().equals("118")) {
			String strTitle = GameUtil.getText(556);
			GameUtil.popupModal = false;
			GameUtil.popupLeftKey = -1;
			GameUtil.popupMessage = "\u8bf7\u68c0\u6d4bSIM\u5361\uff01";
			GameUtil.popupTitle = strTitle == null ? GameUtil.getText(556) : strTitle;
			GameUtil.popupRightKey = -1;
			GameUtil.changeState(6, 130);
		}
	}

	@Override
	public final void paySuccess() {
		// No stars or coins are granted here; the reward waits for TigerRewardListener.onResult.
		TigerActivity.launch(AnimPlayer.getActivity(), new TigerRewardListener());

	}
}
