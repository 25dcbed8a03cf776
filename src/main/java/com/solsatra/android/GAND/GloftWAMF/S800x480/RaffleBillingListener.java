/*
 * Receives the raffle availability check for one item. When open, it starts billing with that
 * item's first three billingInfo entries and passes the result to a TigerPayListener. Otherwise it
 * shows a fixed popup message and starts no billing.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

import com.solsatra.android.wrapper.AnimPlayer;
import com.gl.mul.billing.MulBilling;

final class RaffleBillingListener
		implements MulBilling.checkRaffleCallBack {
	private final int itemIndex;

	RaffleBillingListener(int itemIndex) {
		this.itemIndex = itemIndex;
	}

	@Override
	public final void getRaffle(boolean open) {
		if (open) {
			System.out.println(" ****************************** Item billing in Tiger pay money begin " + itemIndex);
			// billingInfo holds four entries per item
			MulBilling.doBilling(AnimPlayer.getActivity(), GameUtil.billingInfo[itemIndex * 4], GameUtil.billingInfo[itemIndex * 4 + 1], GameUtil.billingInfo[itemIndex * 4 + 2], new TigerPayListener());
			// Returning here keeps the popup below for the closed case only.
			return;
		}
		// Raffle not available: show a popup
		String strTitle = GameUtil.getText(556);
		GameUtil.popupModal = false;
		GameUtil.popupLeftKey = -1;
		GameUtil.popupMessage = "\u672c\u6708\u6d3b\u52a8\u7ed3\u675f\uff01";
		GameUtil.popupTitle = strTitle == null ? GameUtil.getText(556) : strTitle;
		GameUtil.popupRightKey = -1;
		GameUtil.changeState(6, 130);

	}
}
