/*
 * Posts an ErrorDialogThread to the UI thread as soon as an ErrorReporter is constructed.
 */
package com.solsatra.android2d.iap;

import com.solsatra.android.wrapper.AnimPlayer;

/**
 * Shows the error dialog on the UI thread.
 */
final class ErrorReporter {
	ErrorReporter() {
		AnimPlayer.getActivity().runOnUiThread(new ErrorDialogThread());
	}
}
