package com.solsatra.android2d.iap;

import android.app.AlertDialog;

import com.solsatra.android.wrapper.AnimPlayer;
import com.solsatra.android2d.iap.utils.MessageProvider;

final class ErrorDialogThread extends Thread {
    ErrorDialogThread(ErrorReporter reporter) {
    }

    public final void run() {
        // Built fresh on each run from the current context and error message.
        AlertDialog alertdialog = new android.app.AlertDialog.Builder(AnimPlayer.getContext()).create();
        // Back presses and outside touches cannot dismiss it.
        alertdialog.setCancelable(false);
        alertdialog.setMessage(MessageProvider.getErrorMessage());
        alertdialog.setButton("OK", new OkClickListener(this));
        alertdialog.show();
    }
}
