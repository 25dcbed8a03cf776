package com.solsatra.android2d.iap;

import android.content.DialogInterface;
import android.view.KeyEvent;

import app.billing.purchase.core.PurchaseManager;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    BackKeyListener(DialogSetup setup) {
    }

    public final boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent) {
        // Code 4 is KEYCODE_BACK and action 1 is ACTION_UP, so this acts once, on release.
        if(i == 4 && keyevent.getAction() == 1) {
            IapActivity.dialogState.dialog.cancel();
            IapActivity.setResult(10);
            PurchaseManager.exitPurchase();
        }
        // Returning true consumes every key, so default back handling never runs.
        return true;
    }
}
