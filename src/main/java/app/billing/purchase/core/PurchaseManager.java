/*
 * A single static flag marks a purchase in progress; exitPurchase clears it, and nothing here sets
 * it.
 */
package app.billing.purchase.core;

/**
 * The purchase flow: runs from the purchase dialog until the player leaves it.
 */
public final class PurchaseManager {
	/** Whether a purchase runs. */
	public static boolean purchasing;

	public static void exitPurchase() {
		purchasing = false;
	}
}
