/*
 * Each public call reads the channel ID from BillingInfoConfig, maps it to one wrapper class, and
 * invokes that class's static method of the same name by reflection, so the wrappers share no
 * interface. init must run first: it loads the config that holds the channel and copies the device
 * and channel values into BillingURL. Logo, pay and exit calls fall back to local behaviour (a
 * direct callback, payFailed or a dialog) when the call fails. checkRaffle is separate from the
 * wrappers: it asks an HTTP server on its own thread.
 */
package com.gl.mul.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.gl.billingwrapper.BJUnicomBilling;
import com.gl.billingwrapper.CMCCMMBilling;
import com.gl.billingwrapper.GarroNexExitCallBack;
import com.gl.billingwrapper.GarroNexLogoCallBack;
import com.gl.billingwrapper.GarroNexPayListener;
import com.gl.billingwrapper.JSCMCCBilling;
import com.gl.billingwrapper.SHUnicomBilling;
import com.gl.billingwrapper.TelecomLocInBilling;
import com.gl.billingwrapper.TelecomLocOutBilling;
import com.gl.billingwrapper.tools.CommonTool;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

/**
 * The game's billing facade: sends each call to the wrapper of the channel that the resource
 * array billing_state names.
 */
public class MulBilling {
	static final String TAG = "MulBilling";
	/** The raffle server; null keeps BillingURL's tigerURL. */
	public static String raffleURL = null;

	/** Answers whether the raffle is open for an item. */
	public interface checkRaffleCallBack {
		void getRaffle(boolean ok);
	}

	/** The wrapper of the channel, or null for a channel that has none. */
	private static Class<?> wrapper(String channel) {
		// The channel is compared with the five IDs in order; a channel matching none of them gets
		// null, which call turns into false.
		if (channel.equals(BillingInfoConfig.JSCMCC_BILLING_CHANNEL_ID))
			return JSCMCCBilling.class;
		if (channel.equals(BillingInfoConfig.CMCCMM_BILLING_CHANNEL_ID))
			return CMCCMMBilling.class;
		if (channel.equals(BillingInfoConfig.SHUNICOM_BILLING_CHANNEL_ID))
			return SHUnicomBilling.class;
		if (channel.equals(BillingInfoConfig.BJUNICOM_BILLING_CHANNEL_ID))
			return BJUnicomBilling.class;
		// The telecom channel has two wrappers, chosen by whether the configured TELECOMIN_VERSION
		// is empty.
		if (channel.equals(BillingInfoConfig.TELECOM_BILLING_CHANNEL_ID))
			return BillingInfoConfig.getTELECOMIN_VERSION().equals("") ? TelecomLocOutBilling.class
					: TelecomLocInBilling.class;
		return null;
	}

	/** Calls the channel wrapper's static method of that name; false where there is none. */
	private static boolean call(String method, Object... args) throws Exception {
		// The channel is looked up fresh on every call, so it follows whatever init loaded.
		Class<?> wrapper = wrapper(getChannelID());
		if (wrapper == null)
			return false;
		// Matches by name and argument count only; getMethods lists public methods, inherited ones
		// included, in no fixed order.
		for (java.lang.reflect.Method m : wrapper.getMethods()) {
			if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
				try {
					// A null receiver works only for static methods; invoking an instance method
					// this way throws NullPointerException.
					m.invoke(null, args);
				} catch (java.lang.reflect.InvocationTargetException e) {
					// The wrapper's own exception is unwrapped so callers log the real cause; an
					// Error is wrapped in a plain Exception instead.
					throw e.getCause() instanceof Exception ? (Exception) e.getCause() : new Exception(e.getCause());
				}
				// true means a method was found and returned normally, not that the channel's
				// operation succeeded.
				return true;
			}
		}
		// No method with that name and argument count was found, so the caller takes its fallback.
		return false;
	}

	/**
	 * Reads the billing config and initialises the channel's SDK. Runs on the UI thread.
	 */
	public static void init(Activity act, String a, String b) {
		// Must come first: getChannelID and the values copied into BillingURL below read what this
		// loads.
		BillingInfoConfig.initBillingConfig(act);
		BillingURL.Imei = BillingInfoConfig.getPhone_imei();
		BillingURL.ua = BillingInfoConfig.getPhone_ua();
		BillingURL.channel = getChannelID();
		BillingURL.IGPCODE = BillingInfoConfig.getgl_IGPCODE();
		// Throwable is caught rather than only Exception, so Errors such as NoClassDefFoundError
		// from a wrapper class are logged instead of reaching the caller.
		try {
			call("initializeApp", act);
		} catch (Throwable t) {
			Log.e(TAG, "initializeApp " + getChannelID() + ": " + t);
		}
	}

	/** The billing channel, "" before init; never null. */
	public static String getChannelID() {
		return BillingInfoConfig.getGl_channel();
	}

	/**
	 * Shows the channel's logo and calls the callback exactly once when it is done. Where the
	 * channel shows no logo, or its wrapper fails, the callback runs at once.
	 */
	public static void showLogo(Activity act, final GarroNexLogoCallBack callback) {
		// A one-element array lets the anonymous class set the flag, and the same array also
		// serves as the lock.
		final boolean[] done = { false };
		GarroNexLogoCallBack once = new GarroNexLogoCallBack() {
			@Override
			public void onCompleted(boolean isHaveService) {
				// The check and the set happen under the lock, so if the SDK and the fallback
				// below both fire, or one fires twice, only the first call gets through.
				synchronized (done) {
					if (done[0])
						return;
					done[0] = true;
				}
				// The real callback runs outside the lock, so a slow callback does not hold up a
				// second call to once.
				callback.onCompleted(isHaveService);
			}
		};
		String channel = getChannelID();
		// These two channels end their logo later, from their SDK.
		boolean later = channel.equals(BillingInfoConfig.JSCMCC_BILLING_CHANNEL_ID)
				|| channel.equals(BillingInfoConfig.CMCCMM_BILLING_CHANNEL_ID);
		try {
			call("showLogo", act, once);
		} catch (Throwable t) {
			Log.e(TAG, "showLogo " + channel + ": " + t);
			// A failing wrapper will not finish the logo, so the fallback below must complete it
			// now.
			later = false;
		}
		// For every other channel this completes the logo right after the wrapper call and reports
		// isHaveService as true. If that wrapper already called once itself, for example
		// synchronously inside showLogo, the guard drops this second call.
		if (!later)
			once.onCompleted(true);
	}

	/**
	 * Pays for an item through the channel, on the UI thread. An unknown channel or a failing
	 * wrapper answers payFailed.
	 */
	public static void doBilling(final Activity act, final String name, final String price, final String feeCode,
			final GarroNexPayListener listener) {
		Log.i(TAG, "pay " + name + " (" + feeCode + ") on channel " + getChannelID());
		// runOnUiThread runs the task at once when already on the UI thread and otherwise posts
		// it; either way the outcome reaches the caller only through the listener.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// A true return leaves the result to the wrapper, which was handed the
					// listener; a false return (no wrapper, or no pay method) or a throw falls
					// through to payFailed.
					if (call("pay", act, name, price, feeCode, listener))
						return;
				} catch (Throwable t) {
					Log.e(TAG, "pay " + getChannelID() + ": " + t);
				}
				// Reports one failure for each local failure path; the listener is not told why it
				// failed.
				listener.payFailed();
			}
		});
	}

	/**
	 * Asks the player to confirm leaving: through the channel's SDK where it has an exit (channel
	 * 59), else with a dialog.
	 */
	public static void exitGame(final Activity act, final GarroNexExitCallBack callback) {
		// Only this channel tries its SDK exit; if that call throws, the dialog below is shown
		// instead.
		if (getChannelID().equals(BillingInfoConfig.JSCMCC_BILLING_CHANNEL_ID)) {
			try {
				call("exitGame", act, callback);
				return;
			} catch (Throwable t) {
				Log.e(TAG, "exitGame: " + t);
			}
		}
		// AlertDialog must be built and shown on the UI thread, so this needs a UI-thread caller.
		// The texts come from the app's resources by name through CommonTool. Confirm calls
		// onConfirmExit, while the cancel button and a cancel by Back both call onCancelExit.
		new AlertDialog.Builder(act).setMessage(CommonTool.getConfigStringFromRes(act, "exit_message"))
				.setPositiveButton(CommonTool.getConfigStringFromRes(act, "exit_confirm"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				})
				.setNegativeButton(CommonTool.getConfigStringFromRes(act, "exit_cancel"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						callback.onCancelExit();
					}
				}).show();
	}

	/**
	 * Asks the raffle server, off the UI thread, whether the raffle is open for the item, and
	 * answers on the UI thread. Any failure answers false.
	 */
	public static void checkRaffle(final Activity act, final String itemId, final checkRaffleCallBack callback) {
		// Uses a plain thread for each check, because Android refuses network I/O on the UI
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Starts as false, so every exception path below answers not open.
				boolean ok = false;
				try {
					// A fresh BillingURL for each check carries the item; raffleURL, when set,
					// replaces its tigerURL before the URL is built.
					BillingURL billing = new BillingURL();
					billing.itemID = itemId;
					if (raffleURL != null)
						billing.tigerURL = raffleURL;
					// The cast holds for http and https URLs, since HttpsURLConnection extends
					// HttpURLConnection; any other scheme throws ClassCastException, which the
					// catch below handles.
					HttpURLConnection http = (HttpURLConnection) new URL(billing.getTigerURL()).openConnection();
					// Headers must be set before getInputStream, because getInputStream sends the
					// request.
					for (Map.Entry<String, String> header : billing.getTigerHeader().entrySet())
						http.setRequestProperty(header.getKey(), header.getValue());
					// try-with-resources closes the Scanner and the stream even when parsing
					// throws.
					try (InputStream in = http.getInputStream(); Scanner body = new Scanner(in, "UTF-8")) {
						// The \A delimiter makes next() return the whole body as one token, and an
						// empty body gives "" instead of throwing. An error status of 400 or above
						// already throws from getInputStream and lands in the catch. Otherwise the
						// answer is open only for status 200 with SUCCESS as the first element
						// from getPurchases; for example, a 200 whose first element is FAIL
						// answers false.
						ok = http.getResponseCode() == 200
								&& BillingURL.getPurchases(body.useDelimiter("\\A").hasNext() ? body.next().trim() : "")[0]
										.equals("SUCCESS");
					}
				} catch (Exception e) {
					Log.e(TAG, "raffle check: " + e);
				}
				// Copied to a final local so the inner class can use it.
				final boolean open = ok;
				Log.i(TAG, "raffle check " + itemId + ": " + (open ? "open" : "not open"));
				// The callback always runs on the UI thread, once per check, failures included.
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.getRaffle(open);
					}
				});
			}
		}).start();
	}
}
