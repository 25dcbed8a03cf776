/*
 * Dismisses the dialog its button belongs to whenever that button is clicked, whichever button it
 * is.
 */
package com.solsatra.android2d.iap;

import android.content.DialogInterface;

/**
 * OK closes the error dialog.
 */
final class OkClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
