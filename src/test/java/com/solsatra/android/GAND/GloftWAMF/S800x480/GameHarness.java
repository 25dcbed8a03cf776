/*
 * Builds the game activity for tests and keeps copies of what the game sends to GL.
 * StandInGL.create routes every GL call through one handler, which logs the method name and copies
 * vertex, texture-coordinate, colour and texture-upload data. Tests read these lists after running
 * frames or calling draw methods directly. clear empties every list except uploads, and frames
 * clears first, so each list holds only the latest calls.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.view.Frames;

import gpu.StandInGL;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The game activity, created and shown on the 800x480 data set without the welcome splash, and a
 * stand-in GL that records its calls.
 */
class GameHarness {
	final List<String> calls = new ArrayList<>();
	final List<float[]> drawn = new ArrayList<>();
	final List<float[]> textured = new ArrayList<>();
	final List<float[]> colours = new ArrayList<>();
	final List<byte[]> uploads = new ArrayList<>();
	/**
	 * floats reads through duplicate(), so the game's buffer keeps its position. The copy is taken
	 * when the pointer is set.
	 */
	final GL10 gl = StandInGL.create((proxy, method, args) -> {
		calls.add(method.getName());
		switch (method.getName()) {
		case "glVertexPointer":
			drawn.add(floats((FloatBuffer) args[3]));
			break;
		case "glTexCoordPointer":
			textured.add(floats((FloatBuffer) args[3]));
			break;
		case "glColor4f":
			colours.add(new float[] { (Float) args[0], (Float) args[1], (Float) args[2], (Float) args[3] });
			break;
		case "glTexImage2D":
			// Pixels are read from a duplicate so the game's buffer position is unchanged, and
			// each upload keeps its own byte copy.
			ByteBuffer pixels = ((ByteBuffer) args[8]).duplicate();
			uploads.add(new byte[pixels.remaining()]);
			pixels.get(uploads.get(uploads.size() - 1));
			break;
		}
		return null;
	});
	final ActivityController<GameActivity> controller;
	final GameUtil game;

	GameHarness() {
		// Both settings are made before the activity is created so that its startup sees them.
		com.solsatra.android.wrapper.AnimPlayer.resourceDir = "800x480/";
		System.setProperty("welcome.url", "");
		controller = Robolectric.buildActivity(GameActivity.class).create().visible();
		// Idling runs whatever create and visible posted to the main looper, so game can be read
		// afterwards.
		shadowOf(Looper.getMainLooper()).idle();
		game = controller.get().game;
	}

	static float[] floats(FloatBuffer buffer) {
		float[] values = new float[buffer.remaining()];
		buffer.duplicate().get(values);
		return values;
	}

	/** Runs frames at the view's size, after forgetting what was recorded before. */
	void frames(int count) {
		clear();
		// Frames use the view's own size, so the game sees the activity's screen dimensions.
		Frames.run(game.getView(), gl, game.getView().getWidth(), game.getView().getHeight(), count);
	}

	void clear() {
		calls.clear();
		drawn.clear();
		textured.clear();
		colours.clear();
	}
}
