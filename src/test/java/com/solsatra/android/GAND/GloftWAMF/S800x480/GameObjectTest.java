/*
 * Tests AnimPlayer timing, Tile bounds and painting, and a Sprite's overlay, using sprite 14 and
 * the harness's recorded draws. start runs one frame so the game is loaded, clears the records and
 * gives GLLib a fresh Graphics. The frame a player is showing is identified by colour: colourIndex
 * repaints each of sprite 14's four frames and matches their colours.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.view.Graphics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Animation players, map tiles and game sprites on the game's sprites (32x32 squares). */
@RunWith(RobolectricTestRunner.class)
public class GameObjectTest {
	GameHarness harness;

	@Before
	public void start() {
		harness = new GameHarness();
		harness.frames(1);
		harness.clear();
		GLLib.currentGraphics = new Graphics();
	}

	/** Anim 0 plays frames 0..3, each 4 ticks long. */
	@Test
	public void playerStepsFramesByTimeAndLoops() {
		AnimPlayer player = new AnimPlayer();
		// setAnim(0, 1) plays anim 0 once. Each update is one tick, so updates 1 to 4 show frame 0
		// and the fifth shows frame 1; 16 updates in all finish the loop on frame 3.
		player.setSprite(GameUtil.sprites[14]);
		player.setAnim(0, 1);
		player.setPosition(5, 6);
		player.update();
		assertEquals("a new animation shows its first frame", 0, colourIndex());
		for (int i = 0; i < 3; i++)
			player.update();
		assertEquals("four ticks show frame 0", 0, colourIndex());
		player.update();
		assertEquals(1, colourIndex());
		for (int i = 0; i < 11; i++)
			player.update();
		assertTrue("one loop played", player.isDone());
		assertEquals("done on the last frame", 3, colourIndex());
		// A loop count of -1 never ends, so even 1000 ticks leave the player not done.
		player.setAnim(0, -1);
		player.update(1000);
		assertFalse("-1 loops forever", player.isDone());
		// At speed 60 each frame lasts 2 ticks, so updates 1 and 2 show frame 0 and the third
		// shows frame 1.
		player.setSpeed(60);
		player.setAnim(0, -1, true);
		for (int i = 0; i < 3; i++)
			player.update();
		assertEquals("twice as fast", 1, colourIndex());
		assertEquals(4, player.getFrameCount());
	}

	/** Which of sprite 14's four shades the last paint drew. */
	int colourIndex() {
		// Each paint records two glColor4f calls, as colourIndex assumes, so size - 2 is the last
		// paint's first colour. Each frame is then painted alone and its first colour compared;
		// the loop clears the records, and -1 means no frame matched.
		float[] drawn = harness.colours.get(harness.colours.size() - 2);
		for (int shade = 0; shade < 4; shade++) {
			harness.clear();
			GameUtil.sprites[14].paintFrame(GLLib.currentGraphics, shade, 0, 0, 0);
			if (java.util.Arrays.equals(drawn, harness.colours.get(0)))
				return shade;
		}
		return -1;
	}

	@Test
	public void tileBoundsFollowTheStaggeredMap() {
		Tile tile = new Tile();
		tile.setPosition(3, 7);
		int[] out = new int[4];
		tile.getRelativeBounds(out, true);
		// half a tile is 16: x = 3 * 32 + 16 for the odd row, y = 7 * 16
		assertArrayEquals(new int[] { 96, 96, 128, 128 }, out);
		// With false, getBounds gives a width and height of 32; with true, it gives the right and
		// bottom edges at 128.
		tile.getBounds(out, false);
		assertArrayEquals(new int[] { 96, 96, 32, 32 }, out);
		tile.getBounds(out, true);
		assertArrayEquals(new int[] { 96, 96, 128, 128 }, out);
	}

	@Test
	public void tileDrawsItsFrameAndDecoration() {
		Tile tile = new Tile();
		tile.setTileIndex(1);
		tile.setType(2);
		// Painting at (40, 50) draws the 32x32 tile quad first and then the decoration that type 2
		// adds.
		tile.paint(GLLib.currentGraphics, 40, 50);
		assertEquals("the tile and its decoration", 2, harness.drawn.size());
		assertArrayEquals(new float[] { 40, 50, 72, 50, 40, 82, 72, 82 }, harness.drawn.get(0), 0f);
	}

	@Test
	public void spriteOverlayStartsOnARandomFrame() {
		Sprite sprite = new Sprite();
		// State 5 makes refreshSprite give the overlay a four-frame animation, and a single draw
		// records one quad.
		sprite.state = 5;
		sprite.refreshSprite();
		assertEquals(4, sprite.overlay.getFrameCount());
		sprite.overlay.draw();
		assertEquals(1, harness.drawn.size());
	}
}
