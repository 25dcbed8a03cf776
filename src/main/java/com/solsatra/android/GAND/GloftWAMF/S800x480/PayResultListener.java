/*
 * Reacts to the billing result for one item index. Cancelling does nothing. A failure shows a
 * popup unless the billing channel ID is 114 or 118. A success shows a popup and then adds the
 * item's star amount, read from billingInfo, to the player's stars.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

import com.gl.billingwrapper.GarroNexPayListener;
import com.gl.mul.billing.MulBilling;

final class PayResultListener
		implements GarroNexPayListener {
	private final int itemIndex;

	PayResultListener(int itemIndex) {
		this.itemIndex = itemIndex;
	}

	@Override
	public final void payCancel() {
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
		String strTitle = GameUtil.getText(556);
		GameUtil.popupModal = false;
		GameUtil.popupLeftKey = -1;
		GameUtil.popupMessage = "\u606d\u559c\u8d2d\u4e70\u6210\u529f\uff01";
		GameUtil.popupTitle = strTitle == null ? GameUtil.getText(556) : strTitle;
		GameUtil.popupRightKey = -1;
		// After the state change, stars grow by the item's fourth billingInfo entry: itemIndex 2
		// reads billingInfo[11], which must parse as an integer or NumberFormatException is thrown
		// before the stars change.
		GameUtil.changeState(6, 130);
		// Fourth entry of the item holds the amount granted
		GameUtil.setStars(GameUtil.getStars() + Integer.parseInt(GameUtil.billingInfo[itemIndex * 4 + 3]));
	}
}
