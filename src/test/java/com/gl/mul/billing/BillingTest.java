/*
 * Tests MulBilling over every carrier channel using SDK classes whose static fields set the
 * outcome. channel writes the private static gl_channel by reflection, and unpaid resets the
 * channel and every outcome after each test. pay clears heard, bills, runs the main looper and,
 * when the wrapper starts activities, builds them in turn so their results reach the listener.
 * Further tests cover the logo callback, the exit dialogs, config values and signed URLs.
 */
package com.gl.mul.billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.smspay.EgamePay;

import com.gl.billingwrapper.GarroNexExitCallBack;
import com.gl.billingwrapper.GarroNexPayListener;
import com.linktech.linksmspayment.LinkSMSMainActivity;
import com.unicom.dcLoader.Utils;

import java.lang.reflect.Field;

import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Each carrier channel's logo, payment and exit, through its wrapper and SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	static final String[] CHANNELS = { "59", "114", "58", "118", "90" };
	Activity activity;
	/**
	 * Collects the listener's answers as space-separated words, and is cleared by pay before each
	 * payment.
	 */
	final StringBuilder heard = new StringBuilder();
	final GarroNexPayListener listener = new GarroNexPayListener() {
		public void paySuccess() {
			heard.append("success ");
		}

		public void payFailed() {
			heard.append("failed ");
		}

		public void payCancel() {
			heard.append("cancel ");
		}
	};

	/** Sets the billing channel, which billing_state gives as 114. */
	public static void channel(String id) throws Exception {
		// The field is private and static, so it is set through reflection with a null target.
		Field channel = BillingInfoConfig.class.getDeclaredField("gl_channel");
		channel.setAccessible(true);
		channel.set(null, id);
	}

	@Before
	public void start() {
		activity = Robolectric.setupActivity(Activity.class);
		MulBilling.init(activity, "", "");
	}

	@After
	public void unpaid() throws Exception {
		channel("114");
		Purchase.billingCode = Purchase.BILLING_FAILED;
		GameInterface.resultCode = 2;
		Utils.payCode = 2;
		LinkSMSMainActivity.result = 1;
		EgamePay.paid = false;
	}

	/** Pays on the channel, following the activities its wrapper starts, and says what the listener heard. */
	String pay(String id) throws Exception {
		channel(id);
		// Initialisation runs again after the channel changes so the wrapper for that channel is
		// used.
		MulBilling.init(activity, "", "");
		heard.setLength(0);
		MulBilling.doBilling(activity, "10 stars", "2", "30000000000001", listener);
		// Running the main looper delivers the listener calls that the wrappers post to it.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(activity).getNextStartedActivity();
		if (started != null) {
			// channel 118: the wrapper's activity asks the SDK's payment screen for a result
			Activity wrapper = Robolectric.buildActivity(
					Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
			Intent request = shadowOf(wrapper).getNextStartedActivityForResult().intent;
			Activity sdk = Robolectric.buildActivity(LinkSMSMainActivity.class, request).setup().get();
			// The SDK activity's result code and data are handed to the wrapper as if the payment
			// screen had returned.
			shadowOf(wrapper).receiveResult(request, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
		}
		return heard.toString().trim();
	}

	@Test
	public void everyChannelAnswersUnpaidUnlessPaid() throws Exception {
		// Under the reset outcomes every channel answers failed, with no success or cancel.
		for (String id : CHANNELS)
			assertEquals(id, "failed", pay(id));
		// These are the outcomes under which every listed channel reports success.
		Purchase.billingCode = 102;
		GameInterface.resultCode = 1;
		Utils.payCode = 9;
		LinkSMSMainActivity.result = 0;
		EgamePay.paid = true;
		for (String id : CHANNELS)
			assertEquals(id, "success", pay(id));
		// A channel outside the list answers failed even while every SDK would pay.
		assertEquals("an unknown channel", "failed", pay("7"));
	}

	@Test
	public void logoEndsOncePerChannel() throws Exception {
		for (String id : new String[] { "59", "114", "58", "118", "90", "" }) {
			channel(id);
			int[] calls = new int[1];
			// The lambda counts calls in a one-element array, so a channel that ends the logo
			// twice fails the count.
			MulBilling.showLogo(activity, hide -> calls[0]++);
			Intent open = shadowOf(activity).getNextStartedActivity();
			if (open != null) {
				// channel 59: the SDK's opening screen hands on to the wrapper's activity
				Activity sdk = Robolectric.buildActivity(
						Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
				Intent impl = shadowOf(sdk).getNextStartedActivity();
				// Building the wrapper's activity is what ends the logo for channel 59.
				Robolectric.buildActivity(Class.forName(impl.getComponent().getClassName()).asSubclass(Activity.class), impl)
						.setup();
			}
			assertEquals("channel " + id, 1, calls[0]);
		}
	}

	@Test
	public void exitIsConfirmedOrCancelled() throws Exception {
		for (String id : new String[] { "59", "114" }) {
			channel(id);
			StringBuilder said = new StringBuilder();
			GarroNexExitCallBack callback = new GarroNexExitCallBack() {
				public void onConfirmExit() {
					said.append("confirm ");
				}

				public void onCancelExit() {
					said.append("cancel ");
				}
			};
			// The positive button must reach onConfirmExit and the negative button onCancelExit,
			// in that order.
			MulBilling.exitGame(activity, callback);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			MulBilling.exitGame(activity, callback);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			// Running the looper delivers callbacks the dialogs post instead of calling directly.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(id, "confirm cancel", said.toString().trim());
		}
	}

	@Test
	public void configComesFromItsAssetAndArray() {
		assertEquals("1_2", BillingInfoConfig.getBJUnicom_VERSION());
		assertEquals("1_4", BillingInfoConfig.getTELECOMOUT_VERSION());
		assertEquals("CPID", BillingInfoConfig.getSHUnicom_cpID());
		assertEquals("GAND", BillingInfoConfig.getgl_IGPCODE());
		assertEquals("", BillingURL.Imei);
	}

	@Test
	public void urlsAreSigned() {
		BillingURL url = new BillingURL();
		BillingURL.Imei = "860001";
		url.itemID = "30000000000001";
		url.itemPrice = "2";
		// The sign is md5 of the uid, the content id and the raffle key joined by underscores.
		assertEquals("https://iap.vendor.example/freemium/cn/common_api/iap_check_raffle.php?contentId=30000000000001&uid=860001&sign="
				+ BillingURL.md5("860001_30000000000001_YOUR_RAFFLE_KEY"), url.getTigerURL());
		// md5 is checked against a standard test vector, as lowercase hex.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", BillingURL.md5("abc"));
		String chukong = url.getChukongURL();
		// The Chukong sign is everything after sign=, and equals md5 of the item id, the price and
		// CHUKONG_KEY joined by underscores.
		assertEquals(BillingURL.md5("30000000000001_2_" + BillingURL.CHUKONG_KEY), chukong.substring(chukong.indexOf("sign=") + 5));
		assertEquals(new java.text.SimpleDateFormat("yyyyMMddHH").format(new java.util.Date()),
				url.getDateTime().substring(0, 10));
		assertEquals("SUCCESS", BillingURL.getPurchases("SUCCESS42")[0]);
		// The answer is split into its leading status word and the rest: SUCCESS42 gives SUCCESS
		// and 42.
		assertEquals("42", BillingURL.getPurchase("SUCCESS42"));
	}
}
