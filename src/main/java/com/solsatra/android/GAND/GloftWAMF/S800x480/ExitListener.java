/*
 * Handles the two outcomes of the exit dialog: cancelling does nothing, while confirming runs the
 * game's exit preparation, finishes the current activity and then terminates the process.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

import com.solsatra.android.wrapper.AnimPlayer;
import com.gl.billingwrapper.GarroNexExitCallBack;

final class ExitListener
		implements GarroNexExitCallBack {

	@Override
	public final void onCancelExit() {
	}


	
	@Override
	public final void onConfirmExit() {
		GameUtil.prepareExit();
		AnimPlayer.getActivity().finish();
		System.exit(0);
	}
}
