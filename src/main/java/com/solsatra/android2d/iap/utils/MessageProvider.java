/*
 * Reads the purchase error text from the app's string resources through AnimPlayer's context,
 * looking it up again on each call.
 */
package com.solsatra.android2d.iap.utils;

import com.solsatra.android.GAND.GloftWAMF.R;
import com.solsatra.android.wrapper.AnimPlayer;

/**
 * The texts that the purchase dialogs show.
 */
public final class MessageProvider {
	public static String getErrorMessage() {
		return AnimPlayer.getContext().getString(R.string.iap_error);
	}
}
