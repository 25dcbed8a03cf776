package com.solsatra.android.GAND.GloftWAMF.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.gl.mul.billing.BillingTest;
import com.gl.mul.billing.MulBilling;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's first screen from the scene pack and the level: buttons, the ticker, channel hiding, tiles and effects. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {
	static final int SCENE = 0, BUTTON = 4, TICKER = 6;
	GameHarness harness;

	@Before
	public void start() {
		harness = new GameHarness();
	}

	@After
	public void channelOfTheData() throws Exception {
		BillingTest.channel("114");
	}

	/** The colour in which the square at (x, y) was last filled, or null. */
	float[] colourAt(float x, float y) {
		float[] found = null;
		for (int i = 0, c = 0; i < harness.drawn.size(); i++) {
			float[] quad = harness.drawn.get(i);
			if (quad.length == 8 && quad[0] == x && quad[1] == y)
				found = harness.colours.get(c);
			c += 2;
		}
		return found;
	}

	@Test
	public void packHoldsEveryScene() {
		assertEquals(135, SceneAnimator.selectScene(134) + 135);
		assertTrue(SceneAnimator.isScriptDone(1));
		assertFalse(SceneAnimator.isScriptDone(0));
	}

	@Test
	public void buttonShowsItsStates() {
		harness.frames(1);
		float[] normal = colourAt(600, 360);
		SceneAnimator.setPressed(SCENE, BUTTON, true);
		harness.frames(1);
		float[] pressed = colourAt(600, 360);
		assertEquals("pressed is darker", normal[1] / 2, pressed[1], 0.01f);
		SceneAnimator.setPressed(SCENE, BUTTON, false);
		SceneAnimator.setDisabled(SCENE, BUTTON, true);
		harness.frames(1);
		float[] disabled = colourAt(600, 360);
		assertEquals("disabled is grey", disabled[0], disabled[1], 0.01f);
	}

	@Test
	public void channel59HidesItsButtonFrames() throws Exception {
		SceneAnimator.setFrame(SCENE, BUTTON, 58);
		harness.frames(1);
		assertTrue(colourAt(600, 360) != null);
		BillingTest.channel("59");
		harness.frames(1);
		assertEquals(null, colourAt(600, 360));
	}

	/** x of the ticker text's first glyph in the last frame. */
	float tickerTextX() {
		float x = Float.NaN;
		for (int i = harness.drawn.size() - 1; i >= 0; i--) {
			float[] quad = harness.drawn.get(i);
			if (quad.length == 8 && quad[1] >= 420 && quad[1] < 444 && quad[2] - quad[0] == 10)
				x = quad[0];
			else if (!Float.isNaN(x))
				return x;
		}
		throw new AssertionError("no ticker text");
	}

	/** A touch as the host delivers it, through the game activity. */
	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		harness.controller.get().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void dragMovesTheTicker() {
		harness.frames(1);
		touch(MotionEvent.ACTION_DOWN, 200, 430);
		harness.frames(1);
		float before = tickerTextX();
		touch(MotionEvent.ACTION_MOVE, 150, 430);
		harness.frames(2);
		assertEquals(-50, tickerTextX() - before, 0f);
		touch(MotionEvent.ACTION_UP, 150, 430);
		harness.frames(1);
		before = tickerTextX();
		harness.frames(1);
		float step = tickerTextX() - before;
		assertTrue("scrolls by itself once let go: " + step, step < 0 && step >= -4);
	}

	@Test
	public void touchOnTheBuyButtonPressesItAndReachesTheChannel() throws Exception {
		MulBilling.init(harness.controller.get(), "", "");
		BillingTest.channel("90");
		int stars = GameUtil.getStars();
		harness.frames(1);
		float[] normal = colourAt(600, 360);
		touch(MotionEvent.ACTION_DOWN, 610, 370);
		harness.frames(1);
		assertEquals("pressed while held", normal[1] / 2, colourAt(600, 360)[1], 0.01f);
		assertEquals(0, GameUtil.state);
		touch(MotionEvent.ACTION_UP, 610, 370);
		harness.frames(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("released", normal[1], colourAt(600, 360)[1], 0.01f);
		assertEquals("unpaid on 90: check the SIM card", "请检测SIM卡！", GameUtil.popupMessage);
		assertEquals(6, GameUtil.state);
		assertEquals(stars, GameUtil.getStars());
	}

	/** Tile (18, 11) is animated; the effect at (320, 300) lives 20 frames. */
	@Test
	public void levelTilesAndEffectsDrawAndAnimate() {
		harness.frames(1);
		assertTrue("a tile", colourAt(560, 144) != null);
		float[] animated = colourAt(576, 160);
		assertTrue("effects", colourAt(460, 290) != null && colourAt(320, 300) != null);
		harness.frames(6);
		assertFalse("the animated tile moved on", java.util.Arrays.equals(animated, colourAt(576, 160)));
		assertTrue(colourAt(320, 300) != null);
		harness.frames(13);
		assertTrue("drawn for its 20 frames", colourAt(320, 300) != null);
		harness.frames(1);
		assertEquals("the short effect's time is up", null, colourAt(320, 300));
		assertTrue(colourAt(460, 290) != null);
	}
}
