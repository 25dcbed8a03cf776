/*
 * Runs the purchase flow against the current AnimPlayer activity. showDialog builds a DialogSetup
 * on the UI thread and keeps it in dialogState, and showError hands off to ErrorReporter.
 * runInBackground queues jobs that worker threads take one at a time through doWork. All state is
 * static, so every caller shares it.
 */
package com.solsatra.android2d.iap;

import android.app.Activity;
import android.util.Log;

import java.util.concurrent.ConcurrentLinkedQueue;

import app.billing.purchase.core.PurchaseManager;

import com.solsatra.android.wrapper.AnimPlayer;

/**
 * The purchase flow over the running activity: its dialog, its result, its background work.
 */
public final class IapActivity {
	/** The purchase dialog that is open. */
	static DialogSetup dialogState;
	/** What the last Cancel reported. */
	static String cancelledTitle, cancelledMessage;
	/**
	 * Jobs wait here in arrival order. Each runInBackground call adds exactly one job and starts
	 * exactly one WorkerThread for it.
	 */
	private static final ConcurrentLinkedQueue<Runnable> work = new ConcurrentLinkedQueue<Runnable>();

	/** Opens the purchase dialog with its title and message, on the UI thread. */
	public static void showDialog(String title, String message) {
		final Activity activity = AnimPlayer.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PurchaseManager.purchasing = true;
				dialogState = new DialogSetup(activity, title, message);
				// run is called directly rather than through a new thread, so the dialog is shown
				// in this same UI-thread pass, after dialogState has been set.
				new DialogShowThread().run();
			}
		});
	}

	/** Shows the error dialog. */
	public static void showError() {
		new ErrorReporter();
	}

	/** Runs the purchase's work off the UI thread, each job once, in the order handed in. */
	public static void runInBackground(Runnable job) {
		work.add(job);
		new WorkerThread().start();
	}

	static synchronized void doWork() {
		// The class lock lets only one job run at a time, and each call takes exactly one job. If
		// the queue is empty, poll returns null and this line throws a NullPointerException.
		work.poll().run();
	}

	/** The result for the running activity; 10 means the player left the purchase. */
	static void setResult(int code) {
		AnimPlayer.getActivity().setResult(code);
	}

	static void reportCancel(String title, String message) {
		// Both texts are overwritten on every cancel, so only the latest pair is kept.
		cancelledTitle = title;
		cancelledMessage = message;
		Log.i("IAP", "purchase cancelled: " + title + ": " + message);
	}
}
