/*
 * On a click, reports the dialog's pending title and message as a cancel, then closes the shared
 * dialog.
 */
package com.solsatra.android2d.iap;

import android.view.View;

/**
 * State is read from IapActivity.dialogState.
 */
final class CancelClickListener implements View.OnClickListener {
	public final void onClick(View view) {
		IapActivity.reportCancel(IapActivity.dialogState.pendingTitle, IapActivity.dialogState.pendingMessage);
        IapActivity.dialogState.dialog.cancel();
    }
}
