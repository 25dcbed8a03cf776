package com.solsatra.android2d.iap;

import android.view.View;

/**
 * The setup argument is unused; state is read from IapActivity.dialogState.
 */
final class CancelClickListener implements View.OnClickListener {
	CancelClickListener(DialogSetup setup) {
	}

	public final void onClick(View view) {
		// Reads the pending title and message before the dialog is cancelled.
		IapActivity.reportCancel(IapActivity.dialogState.pendingTitle, IapActivity.dialogState.pendingMessage);
        IapActivity.dialogState.dialog.cancel();
    }
}
