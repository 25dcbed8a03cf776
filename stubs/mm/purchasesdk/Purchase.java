package mm.purchasesdk;

import android.content.Context;

/**
 * Stand-in for the China Mobile MM purchase SDK (outside code that cannot be had). init reports
 * at once; an order is never paid: it finishes with billingCode, a failure code, which only a
 * test's own call may change.
 */
public class Purchase {
	public static final int INIT_OK = 100;
	public static final int BILLING_FAILED = 105;
	public static int billingCode = BILLING_FAILED;

	private static Purchase instance;

	public static synchronized Purchase getInstance() {
		if (instance == null)
			instance = new Purchase();
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public String order(Context context, String payCode, OnPurchaseListener listener) {
		listener.onBillingFinish(billingCode, null);
		return null;
	}
}
