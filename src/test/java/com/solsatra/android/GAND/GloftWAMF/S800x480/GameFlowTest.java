/*
 * Runs the game's popups, star and coin counts, star purchases, the raffle with its slot machine,
 * and the Back-key exit, using a local RaffleServer and the billing library's test hooks. start
 * builds a fresh harness, gives billing the activity and points the raffle URL at the local
 * server. stop shuts the server and resets the purchase result and the channel to 114. In these
 * tests state 6 is the popup and 0 is the state it returns to. Raffle answers arrive later, so the
 * tests poll while idling the main looper.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import app.view.GLContext;

import com.garronex.tigerview.TigerActivity;
import com.gl.mul.billing.BillingTest;
import com.gl.mul.billing.MulBilling;

import java.lang.reflect.Field;

import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.RaffleServer;

/** Popups, stars and coins, buying stars, the raffle and its slot machine, and leaving the game. */
@RunWith(RobolectricTestRunner.class)
public class GameFlowTest {
	GameHarness harness;
	RaffleServer raffle;

	@Before
	public void start() throws Exception {
		harness = new GameHarness();
		// The wrapper AnimPlayer and MulBilling both receive the harness's activity. state is
		// reset because GameUtil's fields are static and would otherwise keep a previous test's
		// value.
		com.solsatra.android.wrapper.AnimPlayer.setActivity(harness.controller.get());
		MulBilling.init(harness.controller.get(), "", "");
		GameUtil.state = 0;
		raffle = new RaffleServer("YOUR_RAFFLE_KEY");
		MulBilling.raffleURL = raffle.url();
	}

	@After
	public void stop() throws Exception {
		raffle.stop();
		// Tests that set billingCode to 102 or switch the channel would otherwise affect the tests
		// that run after them.
		Purchase.billingCode = Purchase.BILLING_FAILED;
		BillingTest.channel("114");
	}

	@Test
	public void popupShowsUntilAKeyOrATouch() {
		// getText(556) supplies the title, and changeState(6, 130) shows the popup. The popup
		// returns to state 0 on Menu or on a touch that a frame sees.
		GameUtil.popupTitle = GameUtil.getText(556);
		GameUtil.popupMessage = "Hello";
		GameUtil.changeState(6, 130);
		harness.frames(1);
		// The popup's box is drawn with alpha 0xC0, which is 192/255 or about 0.75, and with a red
		// component of 0.
		assertTrue("the popup's box", harness.colours.stream().anyMatch(c -> c[3] == 0xC0 / 255f && c[0] == 0));
		assertEquals("提示", GameUtil.popupTitle);
		harness.controller.get().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(0, GameUtil.state);
		GameUtil.changeState(6, 130);
		// pointerPressed is read during a frame, so it is set before frames(1) and cleared
		// straight after.
		GLContext.pointerPressed[0] = true;
		harness.frames(1);
		GLContext.pointerPressed[0] = false;
		assertEquals(0, GameUtil.state);
	}

	@Test
	public void starsAndCoinsAreKept() {
		GameUtil.setStars(5);
		GameUtil.setCoins(7);
		// prepareExit saves the counts. Zeroing them and then building a new harness shows that a
		// new activity loads 5 and 7 back.
		GameUtil.prepareExit();
		GameUtil.setStars(0);
		GameUtil.setCoins(0);
		new GameHarness();
		assertEquals(5, GameUtil.getStars());
		assertEquals(7, GameUtil.getCoins());
	}

	@Test
	public void boughtStarsAreAddedOnlyWhenPaid() throws Exception {
		int stars = GameUtil.getStars();
		// On channel 114 an unpaid purchase changes nothing and shows no popup. On channel 90 it
		// shows the SIM card message. With billingCode 102, item 1 is paid and adds 60 stars along
		// with a popup. Each result is only visible after the main looper is idled.
		GameUtil.buyItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("unpaid on 114: no popup", 0, GameUtil.state);
		assertEquals(stars, GameUtil.getStars());
		BillingTest.channel("90");
		GameUtil.buyItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("unpaid: check the SIM card", "请检测SIM卡！", GameUtil.popupMessage);
		BillingTest.channel("114");
		Purchase.billingCode = 102;
		GameUtil.buyItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, GameUtil.state);
		assertEquals(stars + 60, GameUtil.getStars());
	}

	/** Waits for the raffle check's answer on the UI thread. */
	void awaitRaffle(int popupState) throws Exception {
		for (int i = 0; i < 50 && GameUtil.state != popupState; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void closedOrUnreachableRaffleIsOver() throws Exception {
		// With the raffle closed, the popup carries the raffle-over message. With the server
		// stopped, the request fails and the game still ends in the popup state.
		raffle.open = false;
		GameUtil.startRaffle(0);
		awaitRaffle(6);
		assertEquals("本月活动结束！", GameUtil.popupMessage);
		GameUtil.state = 0;
		raffle.stop();
		GameUtil.startRaffle(0);
		awaitRaffle(6);
		assertEquals(6, GameUtil.state);
	}

	@Test
	public void paidRaffleSpinsTheSlotMachineForAReward() throws Exception {
		// billingCode 102 pays for the raffle, after which the game starts TigerActivity. The loop
		// waits up to 5 s for that intent.
		Purchase.billingCode = 102;
		GameUtil.startRaffle(0);
		Intent spin = null;
		for (int i = 0; i < 50 && spin == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			spin = shadowOf(harness.controller.get()).getNextStartedActivity();
		}
		assertEquals(TigerActivity.class.getName(), spin.getComponent().getClassName());
		int stars = GameUtil.getStars(), coins = GameUtil.getCoins();
		TigerActivity tiger = Robolectric.buildActivity(TigerActivity.class, spin).setup().get();
		View reels = ((ViewGroup) tiger.findViewById(android.R.id.content)).getChildAt(0);
		// reelPosition and reelSpeed are fields of the reels view, read by reflection so the third
		// reel can start at position 1 with speed 2.
		Field position = reels.getClass().getDeclaredField("reelPosition"), speed = reels.getClass().getDeclaredField("reelSpeed");
		position.setAccessible(true);
		speed.setAccessible(true);
		((int[]) position.get(reels))[2] = 1;
		((int[]) speed.get(reels))[2] = 2;
		// Each draw of the view steps the reels. Up to 3000 draws on a 600x400 canvas are allowed
		// for the reels to stop and the activity to finish.
		Canvas canvas = new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 3000 && !tiger.isFinishing(); frame++)
			reels.draw(canvas);
		assertTrue("the reels stop, the last from an odd place at an even speed", tiger.isFinishing());
		int[] shown = new int[3];
		// A reel's symbol is its position / 100 mod 5; for example, position 1230 shows 12 % 5 =
		// 2.
		for (int i = 0; i < 3; i++)
			shown[i] = ((int[]) position.get(reels))[i] / 100 % 5;
		boolean three = shown[0] == shown[1] && shown[1] == shown[2];
		// Three equal symbols add 10 stars and leave the coins alone; any other result adds 100
		// coins.
		assertArrayEquals("10 stars for three alike, else 100 coins", new int[] { three ? stars + 10 : stars,
				three ? coins : coins + 100 }, new int[] { GameUtil.getStars(), GameUtil.getCoins() });
	}

	@Test
	public void backAsksBeforeSavingAndLeaving() {
		GameActivity activity = harness.controller.get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first Back opens a dialog, and its negative button leaves the activity running.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!activity.isFinishing());
		GameUtil.setStars(33);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The positive button is expected to save and then exit. This SecurityManager turns any
		// System.exit into an exception that carries the status, and it allows every other
		// permission.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission permission) {
			}
		});
		try {
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// The previous manager is restored in finally so the exit-blocking one does not stay
			// in place for other tests.
			System.setSecurityManager(before);
		}
		assertTrue(activity.isFinishing());
		// Stars are stored under "stars" in the "save" preferences, opened with mode 0 (private).
		assertEquals(33, activity.getSharedPreferences("save", 0).getInt("stars", 0));
	}
}
