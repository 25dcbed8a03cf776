/*
 * Tests BitmapImage and its Graphics under Robolectric with native graphics. drawRgb and
 * readPixels are checked against their offset, scan length and position arguments. The other
 * checks cover loading and scaling PNG data, where drawString places text for two anchor values,
 * and recycle. ink measures where text was drawn by bounding the non-zero pixels.
 */
package app.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Bitmap images and drawing on them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapImageTest {
	static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF;

	@Test
	public void drawAndReadPixelsHonourOffsetAndPosition() {
		BitmapImage image = BitmapImage.create(4, 3);
		Graphics g = image.getGraphics();
		// This starts at array index 1 with scan length 2 and draws a 2 by 1 block at (1,1). The
		// result is RED at (1,1) and GREEN at (2,1), while BLUE is skipped.
		g.drawRgb(new int[] { BLUE, RED, GREEN }, 1, 2, 1, 1, 2, 1, true);
		int[] out = new int[4];
		// The two pixels land at out[2] and out[3]. out[0] and out[1] keep their initial zeros.
		image.readPixels(out, 2, 2, 1, 1, 2, 1);
		assertArrayEquals(new int[] { 0, 0, RED, GREEN }, out);

		// Two half-alpha colours are drawn at (0,2) and (1,2) with processAlpha false.
		g.drawRgb(new int[] { 0x80FF0000, 0x800000FF }, 0, 2, 0, 2, 2, 1, false);
		image.readPixels(out, 0, 2, 0, 2, 2, 1);
		assertArrayEquals("without processAlpha the pixels are opaque", new int[] { RED, BLUE }, java.util.Arrays.copyOf(out, 2));
	}

	@Test
	public void loadsScalesDrawsTextAndRecycles() throws Exception {
		Bitmap source = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
		source.setPixel(0, 0, RED);
		source.setPixel(7, 3, BLUE);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		source.compress(Bitmap.CompressFormat.PNG, 100, png);
		BitmapImage loaded = BitmapImage.load(new ByteArrayInputStream(png.toByteArray()));
		assertEquals(8, loaded.getBitmap().getWidth());
		int[] corners = new int[2];
		// Offsets 0 and 1 put the top-left and bottom-right pixels into one array.
		loaded.readPixels(corners, 0, 1, 0, 0, 1, 1);
		loaded.readPixels(corners, 1, 1, 7, 3, 1, 1);
		assertArrayEquals(new int[] { RED, BLUE }, corners);
		// Scaling to 16 by 2 is asserted exactly, even though the source's 8 by 4 shape is not
		// kept.
		BitmapImage scaled = BitmapImage.loadScaled(new ByteArrayInputStream(png.toByteArray()), 16, 2);
		assertEquals(16, scaled.getBitmap().getWidth());
		assertEquals(2, scaled.getBitmap().getHeight());

		BitmapImage text = BitmapImage.create(60, 40);
		Graphics g = text.getGraphics();
		g.setRgb(255, 255, 255);
		g.setFont(null);
		g.drawString("Hi", 20, 10, 0);
		Rect ink = ink(text);
		// Small margins are allowed because glyph ink starts a little inside the point it is drawn
		// at.
		assertTrue("the text begins at x 20, y 10: " + ink, ink.left >= 20 && ink.left <= 23 && ink.top >= 10 && ink.top <= 15);
		// The image is cleared so the second measurement sees only the second string.
		text.getBitmap().eraseColor(0);
		// With these anchor flags the assertion expects the ink to end at x 50 and lie above y 30.
		g.drawString("Hi", 50, 30, 8 | 0x20);
		ink = ink(text);
		assertTrue("the text ends at x 50, above y 30: " + ink, ink.right <= 50 && ink.right >= 47 && ink.bottom < 30 && ink.bottom >= 24);
		text.recycle();
		assertNull(text.getBitmap());
	}

	/** The bounds of the image's inked pixels. */
	static Rect ink(BitmapImage image) {
		int width = image.getBitmap().getWidth(), height = image.getBitmap().getHeight();
		int[] pixels = new int[width * height];
		image.readPixels(pixels, 0, width, 0, 0, width, height);
		// The rectangle starts inverted, so the first inked pixel sets all four edges. If nothing
		// is inked, it stays inverted.
		Rect ink = new Rect(width, height, 0, 0);
		for (int i = 0; i < pixels.length; i++)
			if (pixels[i] != 0)
				ink.set(Math.min(ink.left, i % width), Math.min(ink.top, i / width), Math.max(ink.right, i % width + 1),
						Math.max(ink.bottom, i / width + 1));
		return ink;
	}
}
