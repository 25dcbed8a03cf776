package app.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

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
		g.drawRgb(new int[] { BLUE, RED, GREEN }, 1, 2, 1, 1, 2, 1, true);
		int[] out = new int[4];
		image.readPixels(out, 2, 2, 1, 1, 2, 1);
		assertArrayEquals(new int[] { 0, 0, RED, GREEN }, out);
	}

	@Test
	public void loadsScalesDrawsTextAndRecycles() throws Exception {
		Bitmap source = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		source.compress(Bitmap.CompressFormat.PNG, 100, png);
		BitmapImage loaded = BitmapImage.load(new ByteArrayInputStream(png.toByteArray()));
		assertEquals(8, loaded.getBitmap().getWidth());
		BitmapImage scaled = BitmapImage.loadScaled(new ByteArrayInputStream(png.toByteArray()), 16, 2);
		assertEquals(16, scaled.getBitmap().getWidth());
		assertEquals(2, scaled.getBitmap().getHeight());

		BitmapImage text = BitmapImage.create(40, 20);
		Graphics g = text.getGraphics();
		g.setRgb(255, 255, 255);
		g.setFont(null);
		g.drawString("Hi", 0, 0, 0);
		int[] pixels = new int[40 * 20];
		text.readPixels(pixels, 0, 40, 0, 0, 40, 20);
		assertTrue(java.util.Arrays.stream(pixels).anyMatch(p -> p != 0));
		text.recycle();
		assertNull(text.getBitmap());
	}
}
