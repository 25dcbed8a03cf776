/*
 * Checks scene 0 of the game's first screen, plus hand-built scenes placed in slot 1 of
 * SceneAnimator's tables. Drawn items are found in the harness records: colourAt pairs each quad
 * with its colour, tickerTextX picks out the ticker glyphs by size and position, and touch sends
 * events through the activity. putScene walks hex frame records with SceneAnimator's own header
 * and data readers, then writes the results into its per-scene arrays by reflection. After each
 * test the channel goes back to 114.
 */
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

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HexFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's first screen from the scene pack and the level: buttons, the ticker, channel hiding, tiles and effects. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {
	/**
	 * Scene 0 and its button frame 4, as passed to setPressed, setDisabled and setFrame.
	 */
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
		// Two colours are recorded per quad, so quad i's colour is at index 2i; for example, the
		// third quad's colour is colours[4]. Only 8-float quads are matched, and the last one
		// found at (x, y) wins.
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
		// putScene uses selectScene's result as the scene's data length, which here is 0 for scene
		// 134. isScriptDone reports scene 1 as done and scene 0 as still running.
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
		// Pressed halves the green component; disabled makes red and green equal.
		assertEquals("pressed is darker", normal[1] / 2, pressed[1], 0.01f);
		SceneAnimator.setPressed(SCENE, BUTTON, false);
		SceneAnimator.setDisabled(SCENE, BUTTON, true);
		harness.frames(1);
		float[] disabled = colourAt(600, 360);
		assertEquals("disabled is grey", disabled[0], disabled[1], 0.01f);
	}

	@Test
	public void channel59HidesItsButtonFrames() throws Exception {
		// After setFrame 58, switching to channel 59 leaves nothing filled at (600, 360).
		SceneAnimator.setFrame(SCENE, BUTTON, 58);
		harness.frames(1);
		assertTrue(colourAt(600, 360) != null);
		BillingTest.channel("59");
		harness.frames(1);
		assertEquals(null, colourAt(600, 360));
	}

	/** x of the ticker text's first glyph in the last frame. */
	float tickerTextX() {
		// Walks the quads from the end and treats 10-wide quads whose top y is from 420 to 443 as
		// glyphs. It returns the x of the earliest quad in the last such run, which is the first
		// glyph.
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
		// A 50-pixel drag to the left moves the text by exactly -50 over the next frames. After
		// release, the text moves left by itself by 1 to 4 pixels per frame.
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
		// On channel 90 the unpaid purchase ends in the SIM card popup with no stars added. The
		// button looks pressed only while the touch is down.
		MulBilling.init(harness.controller.get(), "", "");
		BillingTest.channel("90");
		int stars = GameUtil.getStars();
		harness.frames(1);
		float[] normal = colourAt(600, 360);
		// (610, 370) lies inside the button whose quad starts at (600, 360).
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
		// After one frame, the tile at (560, 144), the animated tile at (576, 160) and both
		// effects are drawn. After 6 more frames the animated tile's colour has changed. The
		// effect at (320, 300) is drawn through frame 20 and gone by frame 21, while the one at
		// (460, 290) remains.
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

	/** Frame records put into the empty scene 1 as loadScenes walks them: offsets, ids, texts. */
	static void putScene(String hex) throws Exception {
		// Spaces are removed before parsing. For each record the walk keeps its start offset and
		// its second byte as the frame id, then readHeader and readFrameData move offset past it.
		// starts and ids have room for 8 records.
		byte[] data = HexFormat.of().parseHex(hex.replace(" ", ""));
		SceneAnimator.sceneData[1] = data;
		int length = SceneAnimator.selectScene(1), count = 0;
		short[] starts = new short[8];
		byte[] ids = new byte[8];
		while (SceneAnimator.offset < length) {
			starts[count] = (short) SceneAnimator.offset;
			ids[count] = data[SceneAnimator.offset + 1];
			SceneAnimator.readHeader(count++);
			SceneAnimator.readFrameData(SceneAnimator.frameType);
		}
		// frameCounts and the reflected arrays receive copies trimmed to count, and texts starts
		// out as nulls.
		SceneAnimator.frameCounts[1] = count;
		set("frameOffsets", Arrays.copyOf(starts, count));
		set("frameTypes", Arrays.copyOf(ids, count));
		set("texts", new String[count]);
		set("frameData", data);
	}

	static void set(String name, Object scene1) throws Exception {
		Field field = SceneAnimator.class.getDeclaredField(name);
		field.setAccessible(true);
		// Each named field is an array indexed by scene, and only element 1 is replaced.
		Array.set(field.get(null), 1, scene1);
	}

	/** A type 12 button at (100, 100), linked to the frame id given in hex. */
	static String button(String linked) {
		return "0c 0000 6400 6400 11 0000 01 ff ff 00 ff " + linked + " 0000 0000 00 00 00 00";
	}

	@Test
	public void linkedFramesAndBands() throws Exception {
		harness.frames(1);
		// The button links to an id that no record has; once its flag is cleared, it alone is
		// hidden.
		putScene(button("0900"));
		SceneAnimator.setFrameFlag(1, 0, false);
		assertFalse("a link to a missing frame hides the button alone", SceneAnimator.isVisible(1, 0));

		// The two scenes differ only in the text box's anchor. After drawing, seekFrame(1, 1)
		// gives the label's y; with the bottom anchor it sits 10 higher, the box's height.
		int[] labelY = new int[2];
		for (int bottom = 0; bottom < 2; bottom++) {
			// a hidden 30x10 text box, id 1, anchored at its top or (0x20) its bottom
			putScene(button("0100") + "04 0100 0000 0000 1e00 0a00 ff 00 0000 00 00 00 " + (bottom == 0 ? "00" : "20")
					+ " ff ff 00 0000 ffff ffff ff 00");
			SceneAnimator.drawScene(new app.view.Graphics(), 1, 0, 0);
			SceneAnimator.seekFrame(1, 1);
			labelY[bottom] = SceneAnimator.posY;
		}
		assertEquals("anchored at its bottom, the label ends at the link point", labelY[0] - 10, labelY[1]);

		// a band of width 4 whose centre is as wide
		putScene("10 0200 0000 0000 0000 0000 6400 0000 ffff0000 04 ff00ff00 ff0000ff 04 00 01");
		// Clearing before the draw leaves only this band's quads in drawn, and four are expected.
		harness.clear();
		SceneAnimator.drawScene(new app.view.Graphics(), 1, 0, 0);
		assertEquals(harness.drawn.toString(), 4, harness.drawn.size());
	}
}
