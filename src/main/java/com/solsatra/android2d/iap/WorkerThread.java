/*
 * Runs IapActivity.doWork on this thread instead of the caller's.
 */
package com.solsatra.android2d.iap;

final class WorkerThread extends Thread {
	@Override
    public final void run() {
        IapActivity.doWork();
    }
}
