/*
 * Applies the reward reported back from TigerActivity: result 1 shows one popup and adds 10 stars,
 * and any other value shows a different popup and adds 100 coins.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

import com.garronex.tigerview.ResultCallback;

final class TigerRewardListener
		implements ResultCallback {

	@Override
	public final void onResult(int result) {
		// Any result other than 1, such as 0 or a negative value, takes the coin branch.
		if (result == 1) {
			String strTitle = GameUtil.getText(556);
			GameUtil.popupModal = false;
			GameUtil.popupLeftKey = -1;
			GameUtil.popupMessage = "\u606d\u559c\u83b7\u5f9710\u4e2a\u91d1\u661f\uff01";
			GameUtil.popupTitle = strTitle == null ? GameUtil.getText(556) : strTitle;
			GameUtil.popupRightKey = -1;
			GameUtil.changeState(6, 130);
			GameUtil.setStars(GameUtil.getStars() + 10);
		} else {
			String strTitle = GameUtil.getText(556);
			GameUtil.popupModal = false;
			GameUtil.popupLeftKey = -1;
			GameUtil.popupMessage = "\u606d\u559c\u83b7\u5f97100\u4e2a\u91d1\u5e01\uff01";
			GameUtil.popupTitle = strTitle == null ? GameUtil.getText(556) : strTitle;
			GameUtil.popupRightKey = -1;
			GameUtil.changeState(6, 130);
			GameUtil.setCoins(GameUtil.getCoins() + 100);
		}
	}
}
