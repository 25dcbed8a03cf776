/*
 * Each frame, onDraw stores the GL, sets the projection and the viewport transform only after a
 * surface size change, then clears, resets the blend and clip, runs the subclass's process, and
 * saves this frame's pointer x values as the last ones. The static helpers fetch the GL through
 * getGL and return quietly without it, so calls before the first frame draw nothing. Shapes and
 * images share one vertex buffer and draw immediately, and the GL colour is left white after each
 * shape. Effects are a bit mask plus the renderParams table; a pack is loaded whole into memory.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

import android.util.Log;

import app.device.DisplayInfo;
import app.view.GLContext;
import app.view.Graphics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * The game side of the engine. Each frame sets up the GL and runs process(). Its static members
 * hold the drawing state (target, clip, effects, colour, touch) and draw on the frame's GL10 in
 * canvas coordinates; the resource pack is read here too.
 */
public abstract class GLLib extends GLContext {
	/**
	 * Set by the constructor to the most recently built game object.
	 */
	static GLLib instance;
	/** Where drawing goes; null makes sprites and scenes only measure. */
	static Graphics currentGraphics;
	/**
	 * The clip in canvas units; setGraphicsClip keeps the width and height at zero or more.
	 */
	static int clipX, clipY, clipWidth, clipHeight;
	/** Bit 1 << effect is set while that effect is on. */
	static int drawFlags;
	/**
	 * 20 effects with 10 parameters each, indexed by the same effect number as the drawFlags bits;
	 * the constructor gives rows 9 and 18 their defaults.
	 */
	static final int[][] renderParams = new int[20][10];
	static int angleModulus = 360;

	private static final String TAG = "GLLib";
	private static final Random random = new Random();
	/**
	 * Direct buffers in native order; this one holds 128 points and is reused by every draw, so
	 * all drawing must stay on one thread.
	 */
	private static final FloatBuffer vertices = floats(256);
	/**
	 * Holds the four corners of one texture region.
	 */
	private static final FloatBuffer texCoords = floats(8);
	/**
	 * Rows follow the MIDP Sprite transform numbers 0 to 7. For the quad's top-left, top-right,
	 * bottom-left and bottom-right corners in turn, each row says whether the source u and v take
	 * the region's near edge (0) or far edge (1). For example, row 2 gives the top-left corner u
	 * 1, so the region's right edge appears on the left.
	 */
	private static final int[][] TRANSFORM_CORNERS = {
			{ 0, 0, 1, 0, 0, 1, 1, 1 }, // none
			{ 0, 1, 1, 1, 0, 0, 1, 0 }, // mirror, rotated 180
			{ 1, 0, 0, 0, 1, 1, 0, 1 }, // mirror
			{ 1, 1, 0, 1, 1, 0, 0, 0 }, // rotated 180
			{ 0, 0, 0, 1, 1, 0, 1, 1 }, // mirror, rotated 270
			{ 0, 1, 0, 0, 1, 1, 1, 0 }, // rotated 90
			{ 1, 0, 1, 1, 0, 0, 0, 1 }, // rotated 270
			{ 1, 1, 1, 0, 0, 1, 0, 0 }, // mirror, rotated 90
	};
	private static int color = 0xFF000000;
	private static int argbColor = 0xFF000000;
	/**
	 * Multipliers from setScale's percent values; only drawRegion uses them.
	 */
	private static float drawScaleX = 1f, drawScaleY = 1f;
	private static boolean filteringEnabled = false;
	private static int surfaceWidth, surfaceHeight;
	/**
	 * Set by the size callback and cleared by the next onDraw, which then rebuilds the projection;
	 * both run on the render thread.
	 */
	private static boolean surfaceChanged;
	/**
	 * Entries of the open pack: null before openPack and after closePack, and empty after a failed
	 * open.
	 */
	private static byte[][] packEntries;

	GLLib(Object context, Object param) {
		instance = this;
		// Effect 9's colour scales start at 100 percent, so transformColor leaves colours
		// unchanged until they are set.
		renderParams[9] = new int[] { 100, 100, 100, 100, 0, 0, 0, 0, 0, 0 };
		// Effect 18 starts with 100 percent in columns 3 and 4, which getScaleX and getScaleY
		// read.
		renderParams[18] = new int[] { 0, 100, 255, 100, 100, 0, 0, 0, 0, 255 };
	}

	/** The game's work for one frame: its logic and its drawing. */
	abstract void process();

	/** The frame's work runs in onDraw, where the GL is at hand. */
	@Override
	public void update() {
	}

	@Override
	public void onSurfaceChanged(int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;
		// Only recorded here; the GL work waits for onDraw, which has the GL10.
		surfaceChanged = true;
	}

	@Override
	public void onDraw(GL10 gl) {
		// Stores the frame's GL first, so every helper called from process sees it.
		super.onDraw(gl);
		// GL state persists between frames, so this runs only after a size change.
		if (surfaceChanged) {
			surfaceChanged = false;
			gl.glViewport(0, 0, surfaceWidth, surfaceHeight);
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			// Top and bottom are swapped so that y grows downward, as canvas coordinates do, and
			// one unit is one surface pixel before the modelview is applied.
			gl.glOrthof(0, surfaceWidth, surfaceHeight, 0, -1, 1);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
			// Translating and then scaling maps canvas units to the surface: canvas x 100 with
			// viewportX 80 and scaleX 1.5 lands at pixel 230, the inverse of onTouchEvent.
			gl.glTranslatef(viewportX, viewportY, 0);
			gl.glScalef(scaleX, scaleY, 1);
			// Sets up 2D drawing: no depth test, alpha blending on, the scissor used as the clip,
			// and the vertex array always on, since every draw passes positions.
			gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glEnable(GL10.GL_BLEND);
			gl.glEnable(GL10.GL_SCISSOR_TEST);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		}
		// Only colour is cleared; no depth buffer is used.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		// Each frame starts with alpha blending and a full-canvas clip, whatever the last frame
		// left.
		setBlendMode(0);
		setGraphicsClip(0, 0, canvasWidth(), canvasHeight());
		process();
		// Runs after process, so during the next frame pointerLastX holds where each pointer was
		// at the end of this frame; getPointerX minus getPointerLastX gives the movement since.
		System.arraycopy(pointerX, 0, pointerLastX, 0, pointerX.length);
	}

	static int canvasWidth() {
		// Zero or negative DisplayInfo sizes, as before launch sets them, fall back to
		// GLLibConfig's defaults.
		return DisplayInfo.canvasWidth > 0 ? DisplayInfo.canvasWidth : GLLibConfig.defaultWidth;
	}

	static int canvasHeight() {
		return DisplayInfo.canvasHeight > 0 ? DisplayInfo.canvasHeight : GLLibConfig.defaultHeight;
	}

	/**
	 * The callbacks below are empty, so subclasses override only the ones they need.
	 */
	@Override
	public void keyPressed(int key) {
	}

	@Override
	public void keyReleased(int key) {
	}

	@Override
	public void keyRepeated(int key) {
	}

	@Override
	public void showNotify() {
	}

	@Override
	public void hideNotify() {
	}

	void onModuleMarker(SpriteRenderer sprite, int moduleId, int x, int y) {
	}

	void onCharCallback(char ch, int x, int y) {
	}

	static void endModuleMarker() {
	}

	// ---- logs and helpers

	static void assertTrue(boolean condition, String message) {
		// Only logs; execution continues past a failed assertion.
		if (!condition)
			Log.e(TAG, "ASSERT: " + message);
	}

	static void debugPrint(String message) {
		Log.d(TAG, message);
	}

	static void debugLog(String message) {
		Log.d(TAG, message);
	}

	/** A random int from min up to, but not including, max. */
	static int randomInt(int min, int max) {
		// max must be greater than min, otherwise nextInt throws IllegalArgumentException; for
		// example, randomInt(3, 5) gives 3 or 4.
		return min + random.nextInt(max - min);
	}

	/** A little-endian 16-bit value. */
	static short readShort(byte[] data, int offset) {
		// The low byte is masked to stay unsigned, the high byte keeps its sign, and the cast
		// keeps 16 bits: bytes 0x34 then 0x12 give 0x1234, and 0xFF then 0xFF give -1.
		return (short) ((data[offset] & 0xff) | (data[offset + 1] << 8));
	}

	static void arrayCopy(Object src, int srcPos, Object dst, int dstPos, int length) {
		System.arraycopy(src, srcPos, dst, dstPos, length);
	}

	/** Text needs no preparation before it is drawn on GL. */
	static void prepareCharBuffer(char[] buffer, int length, boolean a, boolean b) {
	}

	/** Colours go to GL as they are; GLTexture orders the bytes on upload. */
	static boolean needsColorConversion() {
		return false;
	}

	static int convertColor(int argb) {
		return argb;
	}

	static boolean isFilteringEnabled() {
		return filteringEnabled;
	}

	// ---- the resource pack: u16 entry count, then per entry a u32 length and the bytes, all
	// little-endian, in the data set's asset folder

	static void openPack(String name) {
		try {
			// The whole asset is read into memory and parsed in little-endian order.
			ByteBuffer data = ByteBuffer.wrap(readAsset(name)).order(ByteOrder.LITTLE_ENDIAN);
			// The count is masked so it reads as unsigned, allowing up to 65535 entries.
			byte[][] entries = new byte[data.getShort() & 0xffff][];
			for (int i = 0; i < entries.length; i++) {
				// Each entry is a new array of the stored length, filled from the buffer; a length
				// past the end throws BufferUnderflowException, and a negative one throws
				// NegativeArraySizeException, both caught below.
				entries[i] = new byte[data.getInt()];
				data.get(entries[i]);
			}
			// Assigned only after every entry has been parsed, so a failure never leaves a
			// half-filled pack.
			packEntries = entries;
		} catch (IOException | RuntimeException e) {
			assertTrue(false, "openPack " + name + ": " + e);
			// After a failed open the pack has no entries to give.
			packEntries = new byte[0][];
		}
	}

	/** A file of the data set's asset folder. */
	static byte[] readAsset(String name) throws IOException {
		// The asset path is the wrapper's resourceDir followed directly by the name, with nothing
		// added between them.
		try (InputStream in = getContext().getAssets().open(com.solsatra.android.wrapper.AnimPlayer.resourceDir + name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies 4 KB at a time until the stream ends.
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			return out.toByteArray();
		}
	}

	static android.content.Context getContext() {
		return com.solsatra.android.wrapper.AnimPlayer.getContext();
	}

	static byte[] readPackEntry(int index) {
		// Returns the stored array itself, so a change made to it changes the pack.
		return packEntries[index];
	}

	static void closePack(boolean freeBuffers) {
		// Drops the entries for the garbage collector; the flag makes no difference here.
		packEntries = null;
	}

	// ---- touch, in canvas coordinates

	static boolean isPointerPressed(int pointer) {
		// pointer must be 0 or 1, the two tracked ids.
		return pointerPressed[pointer];
	}

	static boolean isPointerInRect(int x, int y, int w, int h) {
		// Tests pointer 0 only; the rectangle includes its left and top edges and excludes its
		// right and bottom ones, so with x 10 and w 20, x values 10 to 29 hit.
		return pointerX[0] >= x && pointerX[0] < x + w && pointerY[0] >= y && pointerY[0] < y + h;
	}

	static int getPointerX(int pointer) {
		return pointerX[pointer];
	}

	/** Where the pointer was at the end of the last frame. */
	static int getPointerLastX(int pointer) {
		return pointerLastX[pointer];
	}

	// ---- effects

	static void beginEffect(int effect, boolean reset) {
		// reset is ignored; only the bit changes, and renderParams keeps its values.
		drawFlags |= 1 << effect;
	}

	static void endEffect(int effect, boolean reset) {
		drawFlags &= ~(1 << effect);
	}

	static void setEffectParam(int effect, int index, int value) {
		// Writes the same table as setRenderParam; effect must be under 20 and index under 10.
		renderParams[effect][index] = value;
	}

	static void setRenderParam(int effect, int index, int value) {
		renderParams[effect][index] = value;
	}

	/** Scale of effect 18, in percent. */
	static int getScaleX() {
		return renderParams[18][3];
	}

	static int getScaleY() {
		return renderParams[18][4];
	}

	/** Scale, in percent, of the next regions drawn. */
	static void setScale(float sx, float sy, boolean scalePositions) {
		// For example, setScale(150, 50, ...) draws regions one and a half times as wide and half
		// as tall; scalePositions is ignored and positions never scale.
		drawScaleX = sx / 100f;
		drawScaleY = sy / 100f;
	}

	/** Effect 9 scales each channel by renderParams[9][0..3] percent (alpha, red, green, blue). */
	static int transformColor(int argb) {
		int[] p = renderParams[9];
		// With every parameter at 100, each channel is multiplied by 100 and divided by 100, so
		// nothing changes; with red at 50 percent, 0xFFFF8040 becomes 0xFF7F8040.
		return channel(argb, 24, p[0]) | channel(argb, 16, p[1]) | channel(argb, 8, p[2]) | channel(argb, 0, p[3]);
	}

	private static int channel(int argb, int shift, int percent) {
		// Clamped at 255, so scales above 100 percent saturate instead of spilling into the next
		// channel; >>> keeps the alpha byte unsigned.
		return Math.min(255, ((argb >>> shift) & 0xff) * percent / 100) << shift;
	}

	/** 0 blends by alpha, 1 also tints by the GL colour, 2 adds the colour (effect 9). */
	static void setBlendMode(int mode) {
		GL10 gl = getGL();
		if (gl != null)
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, mode == 2 ? GL10.GL_ONE : GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	/** Draws go to GL at once, so nothing waits to be sent. */
	static void flush() {
	}

	// ---- clip, as the GL scissor

	static void setGraphicsClip(int x, int y, int w, int h) {
		clipX = x;
		clipY = y;
		// Negative sizes clamp to an empty clip.
		clipWidth = Math.max(0, w);
		clipHeight = Math.max(0, h);
		GL10 gl = getGL();
		if (gl != null)
			gl.glScissor(viewportX + (int) (clipX * scaleX),
					surfaceHeight - viewportY - (int) ((clipY + clipHeight) * scaleY),
					(int) (clipWidth * scaleX), (int) (clipHeight * scaleY));
	}

	static void intersectGraphicsClip(int x, int y, int w, int h) {
		// Intersects the current clip with the rectangle; when they do not overlap, right minus
		// left or bottom minus top is negative and setGraphicsClip clamps it to empty.
		int right = Math.min(clipX + clipWidth, x + w);
		int bottom = Math.min(clipY + clipHeight, y + h);
		int left = Math.max(clipX, x);
		int top = Math.max(clipY, y);
		setGraphicsClip(left, top, right - left, bottom - top);
	}

	// ---- colours and shapes

	/** The colour of opaque shapes; alpha is ignored. */
	static void setColor(int rgb) {
		// Forcing alpha to 255 means a 24-bit value such as 0x336699 draws fully opaque.
		color = rgb | 0xFF000000;
	}

	/** The colour of blended shapes, with its alpha. */
	static void setColorAlpha(int argb) {
		// setColorAlpha and setARGBColor set the same colour.
		argbColor = argb;
	}

	static void setARGBColor(int argb) {
		argbColor = argb;
	}

	static void fillRect(float x, float y, float w, float h) {
		fillQuad(x, y, w, h, color);
	}

	static void fillRectFloat(int x, int y, float w, float h) {
		fillQuad(x, y, w, h, color);
	}

	static void fillRectBlended(float x, float y, float w, float h) {
		fillQuad(x, y, w, h, argbColor);
	}

	static void fillTranslucentRect(int x, int y, int w, int h) {
		fillQuad(x, y, w, h, argbColor);
	}

	/** Outline covering w + 1 by h + 1 pixels, as MIDP draws it. */
	static void drawRect(float x, float y, float w, float h) {
		drawRectAlpha(x, y, w, h, color);
	}

	static void drawRectAlpha(float x, float y, float w, float h, int argb) {
		// The line loop closes back to the first corner, so four points draw all four sides.
		draw(GL10.GL_LINE_LOOP, argb, x, y, x + w, y, x + w, y + h, x, y + h);
	}

	static void drawLine(float x1, float y1, float x2, float y2) {
		draw(GL10.GL_LINES, color, x1, y1, x2, y2);
	}

	static void drawAlphaLine(int x1, int y1, int x2, int y2, int argb) {
		draw(GL10.GL_LINES, argb, x1, y1, x2, y2);
	}

	static void fillTriangle(Graphics g, float x1, float y1, float x2, float y2, float x3, float y3) {
		draw(GL10.GL_TRIANGLES, color, x1, y1, x2, y2, x3, y3);
	}

	/** An arc of the ellipse in the box; 0 degrees is 3 o'clock, positive is counter-clockwise. */
	static void fillArc(float x, float y, float w, float h, int start, int arc) {
		// The first point is reserved for the centre, so the fan spreads from the centre around
		// the arc.
		float[] fan = arcPoints(x, y, w, h, start, arc, 2);
		fan[0] = x + w / 2;
		fan[1] = y + h / 2;
		draw(GL10.GL_TRIANGLE_FAN, color, fan);
	}

	static void drawArc(float x, float y, float w, float h, int start, int arc) {
		float[] strip = arcPoints(x, y, w, h, start, arc, 0);
		draw(GL10.GL_LINE_STRIP, color, strip);
	}

	private static float[] arcPoints(float x, float y, float w, float h, int start, int arc, int first) {
		// One point per 10 degrees plus one, with at least two; a 90-degree arc gets 10 points and
		// 9 segments.
		int steps = Math.max(2, Math.abs(arc) / 10 + 1);
		float[] points = new float[first + steps * 2];
		for (int i = 0; i < steps; i++) {
			// Points are evenly spaced from start to start+arc; a negative arc runs clockwise.
			double angle = Math.toRadians(start + arc * i / (double) (steps - 1));
			points[first + i * 2] = (float) (x + w / 2 + w / 2 * Math.cos(angle));
			// y is subtracted because canvas y grows downward, which keeps positive angles
			// counter-clockwise on screen.
			points[first + i * 2 + 1] = (float) (y + h / 2 - h / 2 * Math.sin(angle));
		}
		return points;
	}

	static void fillRoundRect(int x, int y, float w, float h, int arcW, int arcH) {
		// The corner radii are half the arc sizes, capped at half the box; three rectangles cover
		// the cross and four quarter fans round off the corners.
		float rx = Math.min(arcW, w) / 2f, ry = Math.min(arcH, h) / 2f;
		fillRect(x + rx, y, w - 2 * rx, h);
		fillRect(x, y + ry, rx, h - 2 * ry);
		fillRect(x + w - rx, y + ry, rx, h - 2 * ry);
		fillArc(x, y, 2 * rx, 2 * ry, 90, 90);
		fillArc(x + w - 2 * rx, y, 2 * rx, 2 * ry, 0, 90);
		fillArc(x, y + h - 2 * ry, 2 * rx, 2 * ry, 180, 90);
		fillArc(x + w - 2 * rx, y + h - 2 * ry, 2 * rx, 2 * ry, 270, 90);
	}

	/** A vertical gradient from the top colour to the bottom one, in bands. */
	static void fillGradientRect(int x, int y, float w, float h, int fromARGB, int toARGB, int steps) {
		gradient(x, y, w, h, fromARGB, toARGB, steps, true);
	}

	/** dir: 4 from the left, 8 from the right, 16 from the top, 32 from the bottom. */
	static void fillGradient(float x, float y, float w, float h, int c1, int c2, int dir) {
		boolean reversed = dir == 8 || dir == 32;
		// dir 8 and 32 swap the colours so that c1 still sits at the named edge, and dir 16 and 32
		// are vertical; there are always 16 bands.
		gradient(x, y, w, h, reversed ? c2 : c1, reversed ? c1 : c2, 16, dir >= 16);
	}

	static void fillGradientOpaque(float x, float y, float w, float h, int c1, int c2, int dir) {
		// Forces alpha to 255 in both colours.
		fillGradient(x, y, w, h, c1 | 0xFF000000, c2 | 0xFF000000, dir);
	}

	private static void gradient(float x, float y, float w, float h, int from, int to, int steps, boolean vertical) {
		for (int i = 0; i < steps; i++) {
			int band = 0;
			for (int shift = 0; shift < 32; shift += 8) {
				int a = (from >>> shift) & 0xff, b = (to >>> shift) & 0xff;
				// Each of the four byte channels is interpolated separately, so no carry spreads
				// between them; with 16 steps, band i gets i/15 of the way, so band 0 is the from
				// colour and band 15 the to colour.
				band |= (a + (b - a) * i / Math.max(1, steps - 1)) << shift;
			}
			if (vertical)
				fillQuad(x, y + h * i / steps, w, h / steps, band);
			else
				fillQuad(x + w * i / steps, y, w / steps, h, band);
		}
	}

	// ---- images

	/**
	 * Draws the region (sx, sy, sw, sh) of the texture, turned by a MIDP transform, with the
	 * anchor point at (x, y); the region's size follows setScale.
	 */
	static void drawRegion(GLTexture texture, int sx, int sy, int sw, int sh, int transform, float x, float y, int anchor) {
		GL10 gl = getGL();
		if (gl == null || texture == null)
			return;
		// Transforms 4 to 7 turn the region by 90 or 270 degrees, so its width and height swap on
		// screen.
		float w = (transform >= 4 ? sh : sw) * drawScaleX;
		float h = (transform >= 4 ? sw : sh) * drawScaleY;
		// Anchor bits are as in MIDP Graphics: 1 HCENTER, 8 RIGHT, 2 VCENTER and 32 BOTTOM; left
		// and top need no shift.
		if ((anchor & 1) != 0)
			x -= w / 2;
		else if ((anchor & 8) != 0)
			x -= w;
		if ((anchor & 2) != 0)
			y -= h / 2;
		else if ((anchor & 32) != 0)
			y -= h;
		// Masking with 7 keeps the index in range for any transform value.
		int[] corners = TRANSFORM_CORNERS[transform & 7];
		texCoords.clear();
		for (int i = 0; i < 8; i += 2) {
			// Dividing by the texture's full size, which may be larger than the image, gives
			// coordinates from 0 to 1.
			texCoords.put((sx + corners[i] * sw) / (float) texture.textureWidth);
			texCoords.put((sy + corners[i + 1] * sh) / (float) texture.textureHeight);
		}
		texCoords.flip();
		// Texturing and the texture-coordinate array are on only for this draw, so later shape
		// draws are unaffected.
		gl.glEnable(GL10.GL_TEXTURE_2D);
		texture.bind(gl);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		// The vertex order top-left, top-right, bottom-left, bottom-right forms two triangles as a
		// strip and matches the corner order of TRANSFORM_CORNERS.
		vertices(x, y, x + w, y, x, y + h, x + w, y + h);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	// ---- GL

	private static void fillQuad(float x, float y, float w, float h, int argb) {
		// Uses the same vertex order as drawRegion's strip.
		draw(GL10.GL_TRIANGLE_STRIP, argb, x, y, x + w, y, x, y + h, x + w, y + h);
	}

	private static void draw(int mode, int argb, float... xy) {
		GL10 gl = getGL();
		if (gl == null)
			return;
		// Converts ARGB to GL's 0 to 1 floats: 0x80FF0000 becomes red with an alpha of about 0.5,
		// and >>> keeps alpha unsigned.
		gl.glColor4f((argb >> 16 & 0xff) / 255f, (argb >> 8 & 0xff) / 255f, (argb & 0xff) / 255f, (argb >>> 24) / 255f);
		vertices(xy);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		gl.glDrawArrays(mode, 0, xy.length / 2);
		// Resets the colour to white so textured draws are not tinted by the last shape's colour.
		gl.glColor4f(1f, 1f, 1f, 1f);
	}

	private static void vertices(float... xy) {
		// clear, put and flip leave the position at 0 and the limit at the number of floats
		// written.
		vertices.clear();
		vertices.put(xy);
		vertices.flip();
	}

	private static FloatBuffer floats(int count) {
		// GL10 pointer calls need direct buffers in native byte order; each float takes 4 bytes.
		return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}
}
