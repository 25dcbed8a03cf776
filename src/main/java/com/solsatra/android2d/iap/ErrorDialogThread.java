/*
 * Builds and shows an alert with the error message from MessageProvider, which only its OK button
 * can close.
 */
package com.solsatra.android2d.iap;

import android.app.AlertDialog;

import com.solsatra.android.wrapper.AnimPlayer;
import com.solsatra.android2d.iap.utils.MessageProvider;

final class ErrorDialogThread extends Thread {
    public final void run() {
        AlertDialog dialog = new AlertDialog.Builder(AnimPlayer.getContext()).create();
        // Back and touches outside the dialog cannot close it.
        dialog.setCancelable(false);
        dialog.setMessage(MessageProvider.getErrorMessage());
        dialog.setButton("OK", new OkClickListener());
        dialog.show();
    }
}
