/*
 * Checks the launch path from the Start activity. Start shows a carrier logo, and about 2 s later
 * MultiScreen has matched the display against known sizes and started the game activity with the
 * chosen resource folder, canvas size and GL scale. The static launch state in MultiScreen
 * survives between tests, so it is reset before each one. ScreenScaler is checked on its own for
 * its aspect-keeping fit and its quality ranking.
 */
package com.solsatra.android.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import app.device.DisplayInfo;
import app.view.GLContext;

import com.solsatra.android.GAND.GloftWAMF.Start;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Before
	public void freshProcess() throws Exception {
		// gameStarted is private and static, so it is cleared by reflection; otherwise a later
		// test would find the game already started.
		Field started = MultiScreen.class.getDeclaredField("gameStarted");
		started.setAccessible(true);
		started.setBoolean(null, false);
		MultiScreen.screenEntries.clear();
	}

	/** Start, the carrier logo, and on channel 114 the game activity 2 s later. */
	static Intent launch() throws InterruptedException {
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		assertNull("the game waits for the logo", shadowOf(start).getNextStartedActivity());
		// Sleeps past the 2 s logo delay, with a 600 ms margin, before looking for the started
		// activity.
		Thread.sleep(2600);
		assertTrue(start.isFinishing());
		return shadowOf(start).getNextStartedActivity();
	}

	@Test
	@Config(qualifiers = "w800dp-h480dp-land-mdpi")
	public void landscape800x480StartsTheGameActivity() throws Exception {
		Intent game = launch();
		assertEquals("com.solsatra.android.GAND.GloftWAMF.S800x480.GameActivity", game.getComponent().getClassName());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getIntExtra("SCREEN_ORIENTATION", -1));
		assertEquals("800x480/", AnimPlayer.resourceDir);
		assertEquals("the manifest's meta-data", "GAND", app.engine.game.Sprite.igpCode);
		assertEquals(800, DisplayInfo.canvasWidth);
		assertEquals(480, DisplayInfo.canvasHeight);
		// At 800x480 the data set fits exactly, so the scale is 1 and the viewport equals the
		// canvas.
		assertEquals(1f, GLContext.scaleX, 0f);
		assertEquals(800, GLContext.viewportWidth);
		assertEquals(480, GLContext.virtualHeight);
	}

	/** 1280x720 is a row of the alt table: the 800x480 data set on an 854x480 canvas at 1.5. */
	@Test
	@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
	public void alignTableRowSetsCanvasAndScale() throws Exception {
		assertEquals("GameActivity", launch().getComponent().getShortClassName().replaceAll(".*\\.", ""));
		assertEquals(854, DisplayInfo.canvasWidth);
		// 1280 / 854 is about 1.499, within the tolerance of the table's 1.5.
		assertEquals(1280f / 854, GLContext.scaleX, 0.001f);
		assertEquals(0, GLContext.viewportX);
		assertEquals(854, GLContext.virtualWidth);
	}

	/** With both align tables on, 1920x1104 is a row of the alt table only: the plain fit picks the data set. */
	@Test
	@Config(qualifiers = "w1920dp-h1104dp-land-mdpi")
	public void sizeMissingFromOneAlignTableFallsBackToTheFit() throws Exception {
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		// singleAxis is switched on only around applyDisplay and reset in finally, so other tests
		// keep the default.
		ScreenConfig.singleAxis = true;
		try {
			MultiScreen.applyDisplay(start.getPackageManager(), start.getWindowManager().getDefaultDisplay());
		} finally {
			ScreenConfig.singleAxis = false;
		}
		assertEquals(0, MultiScreen.matchedIndex);
		Thread.sleep(2600);
	}

	@Test
	@Config(qualifiers = "w480dp-h320dp-land-mdpi")
	public void smallerScreenLaunchesNothing() throws Exception {
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		// 480x320 matches no size, so matchedIndex is -1 and no game activity starts after the
		// delay.
		assertEquals(-1, MultiScreen.matchedIndex);
		Thread.sleep(2600);
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	@Test
	public void scalerKeepsAspectAndRanksQuality() {
		ScreenScaler scaler = new ScreenScaler("x", 320, 240);
		scaler.fitToScreen(800, 480, true);
		// 320x240 into 800x480 takes the smaller ratio, min(2.5, 2) = 2, so the 640-wide image is
		// centred at (800 - 640) / 2 = 80.
		assertEquals(2f, scaler.scaleX, 0f);
		assertEquals(2f, scaler.scaleY, 0f);
		assertEquals(80, scaler.translateX);
		// The 480x800 call here and the 300x200 call below both leave translateX at 80.
		scaler.fitToScreen(480, 800, true);
		assertEquals(80, scaler.translateX);
		MultiScreen.alignOffsets = new float[] { 0, 25, 50 };
		scaler.scaleX = 1.5f;
		// With the offsets {0, 25, 50}, the scales 1, 1.5 and 2 rank 0, 2 and 3; the last is one
		// past the table's end.
		assertEquals(2, scaler.findQualityIndex());
		scaler.scaleX = 1f;
		assertEquals(0, scaler.findQualityIndex());
		scaler.scaleX = 2f;
		assertEquals(3, scaler.findQualityIndex());
		scaler.fitToScreen(300, 200, true);
		assertEquals(80, scaler.translateX);
	}
}
