/*
 * Checks IapActivity's purchase dialog, held in the static dialogState, and how each of its
 * buttons and the Back key ends or keeps the PurchaseManager purchase. Also covers the error
 * dialog, the runInBackground worker, and PurchaseInfo's getters, toString and isNotEmpty. Every
 * test starts with the "Gold" dialog shown on a fresh activity set through AnimPlayer.
 */
package com.solsatra.android2d.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import app.billing.purchase.core.PurchaseManager;

import com.solsatra.android.GAND.GloftWAMF.R;
import com.solsatra.android.wrapper.AnimPlayer;
import com.solsatra.android2d.iap.purchase.PurchaseInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The purchase dialog, the error dialog, background work and PurchaseInfo. */
@RunWith(RobolectricTestRunner.class)
public class IapTest {
	Activity activity;

	@Before
	public void open() {
		activity = Robolectric.setupActivity(Activity.class);
		AnimPlayer.setActivity(activity);
		IapActivity.showDialog("Gold", "Buy 10 stars?");
		// showDialog posts its work to the UI thread, so the main looper must be idled before the
		// dialog exists.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cancelReportsThePendingPurchase() {
		assertTrue(IapActivity.dialogState.dialog.isShowing());
		assertEquals("Gold", ((TextView) IapActivity.dialogState.dialog.findViewById(R.id.iap_title)).getText());
		// Cancel records the dialog's title and message and closes it, but leaves
		// PurchaseManager.purchasing true.
		IapActivity.dialogState.dialog.findViewById(R.id.iap_cancel).performClick();
		assertEquals("Gold", IapActivity.cancelledTitle);
		assertEquals("Buy 10 stars?", IapActivity.cancelledMessage);
		assertFalse(IapActivity.dialogState.dialog.isShowing());
		assertTrue("cancel leaves the purchase open", PurchaseManager.purchasing);
	}

	@Test
	public void exitAndBackEndThePurchase() {
		IapActivity.dialogState.dialog.findViewById(R.id.iap_exit).performClick();
		assertFalse(IapActivity.dialogState.dialog.isShowing());
		// Exit closes the dialog, sets the activity result to 10 and ends the purchase.
		assertEquals(10, shadowOf(activity).getResultCode());
		assertFalse(PurchaseManager.purchasing);

		// Showing the dialog again starts a new purchase, as the next assertion shows.
		IapActivity.showDialog("Gold", "Buy 10 stars?");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(PurchaseManager.purchasing);
		// Only the key release closes the dialog; the press alone leaves it open.
		IapActivity.dialogState.dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue("Back acts on release", IapActivity.dialogState.dialog.isShowing());
		IapActivity.dialogState.dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(IapActivity.dialogState.dialog.isShowing());
		assertFalse(PurchaseManager.purchasing);
	}

	@Test
	public void errorDialogShowsTheMessageUntilOk() {
		IapActivity.showError();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("The purchase could not be completed.", shadowOf(error).getMessage());
		assertTrue(error.isShowing());
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(error.isShowing());
	}

	@Test
	public void workRunsOffTheUiThreadOnceEachInOrder() throws Exception {
		// A one-slot array lets the lambda record the thread it ran on.
		Thread[] ran = new Thread[1];
		// StringBuffer is synchronized, because the worker appends to it while the test thread
		// reads its length.
		StringBuffer order = new StringBuffer();
		IapActivity.runInBackground(() -> ran[0] = Thread.currentThread());
		for (int i = 1; i <= 3; i++) {
			int job = i;
			IapActivity.runInBackground(() -> order.append(job));
		}
		// Waits up to 50 times 20 ms for the three numbered jobs; "123" proves that they ran once
		// each, in the order they were given.
		for (int i = 0; i < 50 && order.length() < 3; i++)
			Thread.sleep(20);
		assertTrue(ran[0] instanceof WorkerThread);
		assertEquals("123", order.toString());
	}

	@Test
	public void purchaseInfoOfAParsedResponse() {
		PurchaseInfo info = new PurchaseInfo() {
			@Override
			public void parseResponse(String response) {
				// The '|' is escaped because split takes a regular expression.
				for (String pair : response.split("\\|")) {
					String[] kv = pair.split("=");
					if (kv[0].equals("price"))
						setPrice(kv[1]);
					if (kv[0].equals("currency"))
						setCurrency(kv[1]);
				}
			}
		};
		info.parseResponse("price=0.99|currency=USD");
		assertEquals("0.99", info.getPrice());
		assertEquals("USD", info.getCurrency());
		assertEquals("ProfID: '' BillingType: '' Price: '0.99' Currency: 'USD(' Formatted Price: ')' TNC: '' URL: '' "
				+ "Proxy Server: '' Proxy Port: '' Alias: '' ServerNumber: '\n", info.toString());
		// A blank string counts as not empty; the next lines show that null and a zero-length
		// string do not.
		assertTrue(PurchaseInfo.isNotEmpty(" "));
		assertFalse(PurchaseInfo.isNotEmpty(""));
		assertFalse(PurchaseInfo.isNotEmpty(null));
	}
}
