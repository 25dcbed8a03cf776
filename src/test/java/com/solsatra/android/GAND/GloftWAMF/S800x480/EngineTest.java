/*
 * Drives the game activity through frames, key events, keyguard locking, pausing, direct draws and
 * the clip stack, and checks what reaches GameUtil, GLContext and GLLib. startGame builds a fresh
 * GameHarness before every test, and first resets the soft-key codes and GLContext's static flags,
 * because those statics outlive a test. Frames run on the harness's recording GL, so the
 * assertions read recorded call names and vertex and texture arrays. Several tests sleep because
 * appState changes some time after resume or unlock, not within the call itself.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.view.KeyEvent;

import app.view.GLContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	GameHarness harness;
	ActivityController<GameActivity> controller;
	GameUtil game;

	@Before
	public void startGame() {
		// Back is expected to reach the game as the right soft key (-8) set here, and Menu as the
		// left soft key (-7).
		GLContext.setLeftSoftKey(-7);
		GLContext.setRightSoftKey(-8);
		// GLContext fields are static, so without this reset an earlier test's forwardAllKeys or
		// appState would carry over.
		GLContext.forwardAllKeys = false;
		GLContext.appState = 0;
		harness = new GameHarness();
		controller = harness.controller;
		game = harness.game;
	}

	@Test
	public void framesRunThroughGameUtil() throws Exception {
		controller.start().resume();
		// Gives the game half a second after resume before a frame is run; that frame must use the
		// harness's GL and draw the first screen.
		Thread.sleep(500);
		harness.frames(1);
		assertSame(harness.gl, GLContext.getGL());
		assertTrue(harness.calls.contains("glOrthof"));
		assertTrue("the first screen is drawn", harness.calls.contains("glDrawArrays"));
		// seekFrame(0, 3) sets posX, so reading posX before and after 30 frames shows whether
		// scene 0's script has moved the sprite.
		SceneAnimator.seekFrame(0, 3);
		int startX = SceneAnimator.posX;
		harness.frames(30);
		SceneAnimator.seekFrame(0, 3);
		assertTrue("the screen's script moves the sprite", SceneAnimator.posX > startX);
	}

	@Test
	public void backAndMenuReachTheGameAsItsKeys() {
		GameActivity activity = controller.get();
		// Key-down maps Back to -8, and the matching key-up clears keyCode back to 0.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(-8, GameUtil.keyCode);
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(0, GameUtil.keyCode);
		// This KeyEvent has a repeat count of 3, and a repeated Menu must still map to the left
		// soft key.
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU, 3));
		assertEquals("a repeat reaches the game with its key", -7, GameUtil.keyCode);
		GameUtil.keyCode = 0;
		// A key other than Back or Menu leaves keyCode at 0 until forwardAllKeys is set; after
		// that the Android key code itself is passed on.
		KeyEvent a = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
		activity.onKeyDown(KeyEvent.KEYCODE_A, a);
		assertEquals(0, GameUtil.keyCode);
		GLContext.forwardAllKeys = true;
		activity.onKeyDown(KeyEvent.KEYCODE_A, a);
		assertEquals(KeyEvent.KEYCODE_A, GameUtil.keyCode);
	}

	@Test
	public void resumeWaitsForTheUnlock() throws Exception {
		KeyguardManager keyguard = (KeyguardManager) controller.get().getSystemService(Context.KEYGUARD_SERVICE);
		// While the keyguard is locked, resume must leave appState at 0. It becomes 1 only after
		// the lock is lifted, and pause sets it back to 0.
		shadowOf(keyguard).setKeyguardLocked(true);
		controller.start().resume();
		Thread.sleep(800);
		assertEquals(0, GLContext.appState);
		shadowOf(keyguard).setKeyguardLocked(false);
		Thread.sleep(800);
		assertEquals(1, GLContext.appState);
		controller.pause();
		assertEquals(0, GLContext.appState);
	}

	@Test
	public void unlockWhilePausedLeavesTheGamePaused() throws Exception {
		KeyguardManager keyguard = (KeyguardManager) controller.get().getSystemService(Context.KEYGUARD_SERVICE);
		shadowOf(keyguard).setKeyguardLocked(true);
		// The activity is paused before the unlock, so the later unlock must not move appState to
		// 1.
		controller.start().resume().pause();
		shadowOf(keyguard).setKeyguardLocked(false);
		Thread.sleep(800);
		assertEquals(0, GLContext.appState);
	}

	@Test
	public void systemBarsStayLow() throws Exception {
		controller.start().resume();
		// Polls up to 50 times at 20 ms each, 1 s in all, for appState to reach 1 before the decor
		// view's flags are read.
		for (int i = 0; i < 50 && GLContext.appState != 1; i++)
			Thread.sleep(20);
		android.view.View decor = controller.get().getWindow().getDecorView();
		assertEquals(android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE, decor.getSystemUiVisibility());
		barsComeBackLow(decor);
		// Pausing clears the low-profile flag, leaving the visibility at 0.
		controller.pause();
		assertEquals(0, decor.getSystemUiVisibility());
		// a new instance of the activity gets its own listener
		ActivityController<GameActivity> again = new GameHarness().controller.start().resume();
		barsComeBackLow(again.get().getWindow().getDecorView());
		again.pause();
	}

	/**
	 * Acts as if the bars came back: the listener is told visibility 0 and the flag is cleared.
	 * The main looper then runs 3 s of its clock, so any task posted to run within that time has
	 * run before LOW_PROFILE is checked.
	 */
	static void barsComeBackLow(android.view.View decor) {
		shadowOf(decor).getOnSystemUiVisibilityChangeListener().onSystemUiVisibilityChange(0);
		decor.setSystemUiVisibility(0);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertEquals("low again 3 s after the bars came back", android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE,
				decor.getSystemUiVisibility());
	}

	/** Where the region's top-left and top-right pixels land, for each MIDP transform. */
	@Test
	public void drawRegionPlacesEachTransform() {
		// One frame runs first so that GLContext holds the harness's GL when drawRegion is called
		// directly.
		harness.frames(1);
		GLTexture texture = GLTexture.createRGB(new int[64 * 64], 64, 64);
		// corners of the drawn quad: top-left, top-right, bottom-left, bottom-right
		int[][] landing = { { 0, 1 }, { 2, 3 }, { 1, 0 }, { 3, 2 }, { 0, 2 }, { 1, 3 }, { 2, 0 }, { 3, 1 } };
		for (int transform = 0; transform < 8; transform++) {
			harness.clear();
			// Draws the 4x2 region at (8, 16) of a 64x64 texture at (10, 20). Anchor 20 puts the
			// region's top-left at that point.
			GLLib.drawRegion(texture, 8, 16, 4, 2, transform, 10, 20, 20);
			float[] quad = harness.drawn.get(0);
			float[] st = harness.textured.get(0);
			// Transforms 4 to 7 turn the region, so the quad is 2 wide and 4 high. Unturned
			// corners are (10,20), (14,20), (10,22) and (14,22); turned, x reaches only 12 and y
			// reaches 24.
			boolean turned = transform >= 4;
			assertArrayEquals("transform " + transform, new float[] { 10, 20, turned ? 12 : 14, 20, 10, turned ? 24 : 22,
					turned ? 12 : 14, turned ? 24 : 22 }, quad, 0.001f);
			// Texture coordinates are pixel positions divided by 64: the top-left (8, 16) becomes
			// 0.125, 0.25 and the top-right (12, 16) becomes 0.1875, 0.25. landing says which quad
			// corner received each of them.
			assertArrayEquals("top-left of " + transform, new float[] { 8 / 64f, 16 / 64f },
					new float[] { st[landing[transform][0] * 2], st[landing[transform][0] * 2 + 1] }, 0.001f);
			assertArrayEquals("top-right of " + transform, new float[] { 12 / 64f, 16 / 64f },
					new float[] { st[landing[transform][1] * 2], st[landing[transform][1] * 2 + 1] }, 0.001f);
		}
		harness.clear();
		GLLib.drawRegion(texture, 8, 16, 4, 2, 0, 10, 20, 1 | 2);
		assertArrayEquals(new float[] { 8, 19, 12, 19, 8, 21, 12, 21 }, harness.drawn.get(0), 0.001f);
	}

	@Test
	public void clipStackRestoresTheClip() {
		// beginFrame saves the current clip and endFrame restores the most recently saved one, so
		// the two nested pairs unwind in reverse order.
		harness.frames(1);
		GLLib.setGraphicsClip(0, 0, 800, 480);
		GameUtil.beginFrame();
		// Intersecting with 0,0,800,480 keeps x from 100 to 800, so the width of 1000 becomes 700.
		// The later 10x10 clip is dropped by the first endFrame.
		GLLib.intersectGraphicsClip(100, 50, 1000, 100);
		GameUtil.beginFrame();
		GLLib.setGraphicsClip(0, 0, 10, 10);
		GameUtil.endFrame();
		assertArrayEquals(new int[] { 100, 50, 700, 100 },
				new int[] { GLLib.clipX, GLLib.clipY, GLLib.clipWidth, GLLib.clipHeight });
		GameUtil.endFrame();
		assertArrayEquals(new int[] { 0, 0, 800, 480 },
				new int[] { GLLib.clipX, GLLib.clipY, GLLib.clipWidth, GLLib.clipHeight });
	}
}
