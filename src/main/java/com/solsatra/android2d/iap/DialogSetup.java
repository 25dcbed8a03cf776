/*
 * Builds, but does not show, the title-less purchase dialog from R.layout.iap_dialog: it puts the
 * title and message into their text views, keeps them in fields too, and attaches listeners for
 * the Cancel and Exit buttons and for keys. The caller owns the dialog and shows it.
 */
package com.solsatra.android2d.iap;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftWAMF.R;

/**
 * The purchase dialog: its title and message, Cancel and Exit, and Back.
 */
final class DialogSetup {
	final Dialog dialog;
	final String pendingTitle, pendingMessage;

	DialogSetup(Activity activity, String title, String message) {
		pendingTitle = title;
		pendingMessage = message;
		dialog = new Dialog(activity);
		// requestWindowFeature must come before setContentView, which Android enforces by
		// throwing.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.iap_dialog);
		((TextView) dialog.findViewById(R.id.iap_title)).setText(title);
		((TextView) dialog.findViewById(R.id.iap_message)).setText(message);
		// What Cancel, Exit and the key listener do is set in their listener classes, not here.
		dialog.findViewById(R.id.iap_cancel).setOnClickListener(new CancelClickListener());
		dialog.findViewById(R.id.iap_exit).setOnClickListener(new ExitClickListener());
		dialog.setOnKeyListener(new BackKeyListener());
	}
}
