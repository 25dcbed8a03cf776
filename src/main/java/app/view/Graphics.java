/*
 * Draws onto an Android Canvas with a single shared Paint. The setters set its color and font, and
 * configurePaint sets its style before each draw. Colors are packed as 0xRRGGBB and always drawn
 * opaque.
 */
package app.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

public final class Graphics
{
	public Canvas canvas;
	private Paint paint;
	private Font font;
	private int color;
	
	public Graphics()
	{
		initPaint();	
	}

	public Graphics(Canvas canvas)
	{
		this.canvas = canvas;

		initPaint();
	}

	private void initPaint()
	{
		paint = new Paint();
		paint.setDither(false);
		paint.setStrokeWidth(1);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		font = Font.getDefaultFont();
	}

	/*
	 * 0 -> fill 1 -> stroke
	 */
	private Paint configurePaint(int style)
	{
		paint.setAntiAlias(true);

		paint.setStyle(style==1?Paint.Style.STROKE:Paint.Style.FILL);

		return paint;
	}

	public final void setRgb(int r, int g, int b)
	{
		// A component above 255 or below zero has bits beyond the low eight; for example, r=256
		// gives 1 after the shift and is rejected.
		if((r | g | b) >> 8 != 0)
			throw new IllegalArgumentException();
		
		// r=0x12, g=0x34 and b=0x56 pack to 0x123456, and the paint gets alpha 0xff on top.
		color= r << 16 | g << 8 | b;

		paint.setColor(0xff000000 | color);
	}
	
	public final void setFont(Font font)
	{
		if (font == null)
		{
			font = Font.getDefaultFont();
		}
		this.font = font;
		this.font.applyTo(paint);
	}
	
	public final void drawRgb(int rgbData[], int offset, int scanLength, int x, int y, int width, int height, boolean processAlpha)
	{
		Paint p = configurePaint(0);
		// Canvas refuses a stride smaller than the width
		if (Math.abs(scanLength) < width)
		{
			Log.e("Graphics", "DRAWRGB ERROR: 0 " + scanLength + " " + x + " " + y + " "+ width + " " + height + " true");
		}
		else
		{
			canvas.drawBitmap(rgbData, offset, scanLength, x, y, width, height, processAlpha, p);
			
		}
	}

	/*
	 * Anchor 1 centres the text on x, 8 ends it at x; 0x20 puts its descent on y, 2 its middle,
	 * otherwise its ascent.
	 */
	public final void drawString(String s, int x, int y, int anchor)
	{
		int length = s.length();
		paint.setTextAlign((anchor & 1) != 0 ? Paint.Align.CENTER : (anchor & 8) != 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
		// ascent is negative, so subtracting it moves the baseline down and puts the top of the
		// text at y.
		int baseline = (int) (y - paint.ascent());
		// The descent anchor takes precedence over the middle anchor when both bits are set, and
		// horizontally centre wins over right.
		if ((anchor & 0x20) != 0)
			baseline = (int) (y - paint.descent());
		else if ((anchor & 2) != 0)
			baseline = (int) (y - (paint.ascent() + paint.descent()) / 2);
		canvas.drawText(s, 0, length, x, baseline, configurePaint(0));
	}
	
	public final Font getFont()
	{
		return font;
	}

}
