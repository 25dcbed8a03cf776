/*
 * Wraps an Android Bitmap that is decoded from a stream, scaled, or created blank, and hands out a
 * Graphics that draws on it. Two static switches shared by all instances choose the pixel format
 * of new blank bitmaps and whether the equals hook may recycle the bitmap. getGraphics reuses one
 * Graphics per image and restores the canvas to its saved state before each use, so clips or
 * transforms from one caller don't carry over to the next. After recycling, the bitmap is null and
 * methods that touch it throw NullPointerException.
 */
package app.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;

import com.solsatra.android.wrapper.AnimPlayer;

import java.io.InputStream;

public final class BitmapImage {
	public static  boolean useRgb565 = false;
	private static boolean recycleEnabled = false;	
	
	public static BitmapImage loadScaled(final InputStream i_is, int width, int height) {
		final Bitmap decoded= BitmapFactory.decodeStream(i_is);
		
		Bitmap scaled=Bitmap.createScaledBitmap(decoded, width, height, true);
		BitmapImage img =null;
		// createScaledBitmap may return the source itself when the size already matches, so the
		// decoded original is freed only when a distinct copy was made.
		if(decoded!= scaled){
			if (decoded != null && !decoded.isRecycled()) {
				try {
					decoded.recycle();
				} catch (final Exception e) {	
				}
			}
			 img = new BitmapImage(scaled);
		}else{
			img=new BitmapImage(decoded);
		}
		
		return img;
		
	}
	public static BitmapImage create(final int i_width, final int i_height) {
		// RGB_565 uses half the memory per pixel of ARGB_8888 but has no alpha channel.
		return new BitmapImage(Bitmap.createBitmap(i_width, i_height, BitmapImage.useRgb565 ? Bitmap.Config.RGB_565
				: Bitmap.Config.ARGB_8888));
	}

	public static BitmapImage load(final InputStream i_is) {
		return new BitmapImage(BitmapFactory.decodeStream(i_is));
	}

	public static void setUseRgb565(final boolean i_useRgb565, final boolean i_recycleEnabled) {
		BitmapImage.useRgb565 = i_useRgb565;
		recycleEnabled = i_recycleEnabled;
	}
	private Bitmap bitmap;
	
	private Graphics graphics;

	

	private int savedState;

	private BitmapImage(final Bitmap i_bitmap) {
		bitmap = i_bitmap;
		// These calls only dereference the bitmap, so a null from a failed decode fails here with
		// NullPointerException.
		i_bitmap.getWidth();
		i_bitmap.getHeight();
	}

	public final void readPixels(final int[] argb, final int offset, final int scanLength, final int x, final int y, final int width, final int height)
	{
		bitmap.getPixels(argb, offset, scanLength, x, y, width,
				height);
		
	}
	/*
	 * Comparing with the "freeBitmap" instance releases the bitmap when recycling is enabled.
	 */
	@Override
	public final boolean equals(final Object i_object) {
		// The returned value is plain identity. The recycle below is a side effect that only the
		// exact "freeBitmap" reference triggers.
		final boolean b = super.equals(i_object);
		if (BitmapImage.recycleEnabled && i_object == "freeBitmap") {
			if (bitmap != null && !bitmap.isRecycled()) {
				try {
					bitmap.recycle();
					bitmap = null;
				} catch (final Exception e) {
					Log.d("Image", "freeBitmap: couldn't recycle bitmap.");
					if (AnimPlayer.debugEnabled) {
						e.printStackTrace();
					}
					bitmap = null;
				}
			}
		}
		return b;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	public final Graphics getGraphics() {
		// Only mutable bitmaps, such as those from create, can back a Canvas, and decoded ones are
		// refused.
		if (!bitmap.isMutable())
		{
			throw new IllegalStateException();
		}

		if (graphics == null)
		{
			graphics = new Graphics(new Canvas(bitmap));
		}
		else if (savedState > 0)
		{
			// restoreToCount drops every save made since the previous getGraphics call, and a
			// fresh save is then taken below.
			graphics.canvas.restoreToCount(savedState);
		}

		savedState = graphics.canvas.save();
		return graphics;
	}

	public final void recycle() {
		if (bitmap != null && !bitmap.isRecycled()) {
			try {
				bitmap.recycle();
				bitmap = null;
			} catch (final Exception e) {
				Log.d("Image", "freeBitmap: couldn't recycle bitmap.");
				if (AnimPlayer.debugEnabled) {
					e.printStackTrace();
				}
				bitmap = null;
			}
		}
	}
}
