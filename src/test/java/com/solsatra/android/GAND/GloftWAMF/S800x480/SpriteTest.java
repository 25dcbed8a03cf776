package com.solsatra.android.GAND.GloftWAMF.S800x480;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.view.Graphics;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The sprite files of the data format, painted on GL and measured, and the bitmap font. */
@RunWith(RobolectricTestRunner.class)
public class SpriteTest {
	GameHarness harness;
	List<float[]> drawn;
	final Graphics screen = new Graphics();

	static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) values[i];
		return b;
	}

	static SpriteRenderer load(byte[] file) {
		SpriteRenderer sprite = new SpriteRenderer();
		sprite.loadSprite(file, file.length);
		return sprite;
	}

	@Before
	public void frame() {
		harness = new GameHarness();
		harness.frames(1);
		harness.clear();
		drawn = harness.drawn;
	}

	@Test
	public void filledRectSpritePaintsAndMeasures() {
		SpriteRenderer sprite = load(bytes(0xDF, 0x05, 0, 0, 0, 0,
				1, 0, 0xFE, 0, 0, 0xFF, 0xFF, 0x10, 0x08,
				1, 0, 0, 0xFC, 0xFE, 0,
				1, 0, 1, 0, 0, 0xFC, 0xFE, 0x10, 0x08,
				1, 0, 0, 5, 0, 0, 0,
				1, 0, 1, 0, 0));
		sprite.paintFrame(screen, 0, 100, 50, 0);
		assertArrayEquals(new float[] { 96, 48, 112, 48, 96, 56, 112, 56 }, drawn.get(0), 0f);
		assertArrayEquals(new float[] { 1, 0, 0, 1 }, harness.colours.get(0), 0f);
		int[] rect = new int[4];
		sprite.getFrameRect(rect, 0, 0, 0, 0);
		assertArrayEquals(new int[] { -4, -2, 12, 6 }, rect);
		sprite.getAFrameRect(rect, 0, 0, 0, 0, 1);
		assertArrayEquals("mirrored", new int[] { -12, -2, 4, 6 }, rect);
	}

	@Test
	public void paletteImageBecomesATexture() {
		SpriteRenderer sprite = load(bytes(0xDF, 0x05, 0x20, 0, 0x40, 0, 0, 0, 0x10, 0,
				1, 0, 0, 0, 0, 0, 0, 2, 2,
				1, 0, 0, 0, 0, 0,
				1, 0, 1, 0, 0, 0, 0, 2, 2,
				1, 0, 0, 1, 0, 0, 0,
				1, 0, 1, 0, 0,
				0x88, 0x88, 0x02, 0x56, 1,
				1, 2, 0, 0, 0, 0, 0, 0xFF, 0, 0xFF,
				2, 0, 2, 0, 4, 0, 0, 0, 1, 0, 0, 1));
		sprite.paintFrame(screen, 0, 30, 40, 0);
		assertArrayEquals(new float[] { 30, 40, 32, 40, 30, 42, 32, 42 }, drawn.get(0), 0f);
		byte[] green = { 0, (byte) 0xFF, 0, (byte) 0xFF };
		byte[] clear = { 0, 0, 0, 0 };
		byte[] texels = harness.uploads.get(0);
		int rowBytes = texels.length / 2;
		assertArrayEquals(green, java.util.Arrays.copyOfRange(texels, 0, 4));
		assertArrayEquals(clear, java.util.Arrays.copyOfRange(texels, 4, 8));
		assertArrayEquals(clear, java.util.Arrays.copyOfRange(texels, rowBytes, rowBytes + 4));
		assertArrayEquals(green, java.util.Arrays.copyOfRange(texels, rowBytes + 4, rowBytes + 8));
	}

	@Test
	public void otherVersionIsReported() {
		load(bytes(0xDE, 0x05, 0, 0, 0, 0,
				1, 0, 0xFE, 0, 0, 0xFF, 0xFF, 0x10, 0x08,
				1, 0, 0, 0xFC, 0xFE, 0,
				1, 0, 1, 0, 0, 0xFC, 0xFE, 0x10, 0x08,
				1, 0, 0, 5, 0, 0, 0,
				1, 0, 1, 0, 0));
		assertTrue(ShadowLog.getLogsForTag("GLLib").stream()
				.anyMatch(log -> log.msg.contains("Invalid BSprite version") && log.msg.contains("0x5de")));
	}

	/** The game's font: every glyph advances 12, a space 6; lines are 16 high, 4 apart. */
	@Test
	public void fontWrapsMeasuresAndAlignsText() {
		SpriteRenderer font = GameUtil.fonts[0];
		short[] lines = font.wrapText("AB CD EF", 30, false);
		assertEquals(3, lines[0]);
		assertEquals(24, SpriteRenderer.getLineWidth(lines, 1));
		assertEquals(3, lines[5]);
		font.measureText("AB CD", null);
		assertEquals(54, SpriteRenderer.textMaxWidth);
		short[] coded = font.wrapText("A\u0001\u0007B\u0002\u0002", 100, false);
		assertEquals("a palette code has no width, a frame code the frame's", 24 + 6, SpriteRenderer.getLineWidth(coded, 0));

		lines = font.wrapText("AB CD EF", 30, false);
		font.drawStringLines(screen, "AB CD EF", lines, 0, 100, 1, 2, 0x20, -1);
		float bottomY = drawn.get(0)[1];
		drawn.clear();
		font.drawStringLines(screen, "AB CD EF", lines, 0, 100, 1, 2, 0x10, -1);
		assertEquals("two lines and their spacing", 16 + 4 + 16, drawn.get(0)[1] - bottomY, 0f);
		drawn.clear();
		font.drawStringSimple(screen, "AB", 100, 10, 8);
		assertEquals("right-aligned", 100 - 24 + 1, drawn.get(0)[0], 0f);
	}

	/** The break character '|' is a break point of no width, measured, wrapped or drawn. */
	@Test
	public void breakCharacterHasNoWidth() {
		SpriteRenderer font = GameUtil.fonts[0];
		font.measureText("AB|CD", null);
		assertEquals(48, SpriteRenderer.textMaxWidth);
		short[] lines = font.wrapText("AB|CDEF", 40, false);
		assertEquals("\"AB\" is the first line", 2, lines[2]);
		assertEquals("a line broken at '|' keeps its width", 24, SpriteRenderer.getLineWidth(lines, 0));
	}
}
