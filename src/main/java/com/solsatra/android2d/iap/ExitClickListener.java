/*
 * On a click, cancels the shared dialog, sets result 10 and exits the purchase, the same steps
 * BackKeyListener runs for Back.
 */
package com.solsatra.android2d.iap;

import android.view.View;

import app.billing.purchase.core.PurchaseManager;

final class ExitClickListener implements View.OnClickListener {
	public final void onClick(View view) {
		IapActivity.dialogState.dialog.cancel();
        IapActivity.setResult(10);
        PurchaseManager.exitPurchase();
    }
}
