/*
 * Makes a released Back key on the purchase dialog cancel it, set result 10 and leave the
 * purchase.
 */
package com.solsatra.android2d.iap;

import android.content.DialogInterface;
import android.view.KeyEvent;

import app.billing.purchase.core.PurchaseManager;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Acts once, on the release of Back.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            IapActivity.dialogState.dialog.cancel();
            IapActivity.setResult(10);
            PurchaseManager.exitPurchase();
        }
        // Returning true consumes every key, so Back never reaches the dialog's own handling.
        return true;
    }
}
