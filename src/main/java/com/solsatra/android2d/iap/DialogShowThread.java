/*
 * Shows the dialog held in IapActivity.dialogState when the thread runs.
 */
package com.solsatra.android2d.iap;

final class DialogShowThread extends Thread {
	@Override
    public final void run() {
        IapActivity.dialogState.dialog.show();
    }
}
