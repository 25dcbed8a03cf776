/*
 * A default font, Typeface.DEFAULT at size 16, made lazily; callers copy it onto a Paint with
 * applyTo.
 */
package app.view;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * The typeface and size that Graphics draws text with.
 */
public final class Font {
	private static Font defaultFont;
	private final Typeface typeface;
	private final float size;

	private Font(Typeface typeface, float size) {
		this.typeface = typeface;
		this.size = size;
	}

	public static Font getDefaultFont() {
		// Created on first use, then the same instance is returned every time.
		if (defaultFont == null)
			defaultFont = new Font(Typeface.DEFAULT, 16f);
		return defaultFont;
	}

	public void applyTo(Paint paint) {
		paint.setTypeface(typeface);
		// setTextSize takes pixels, so the size is not scaled for screen density.
		paint.setTextSize(size);
	}
}
