package com.solsatra.android.GAND.GloftWAMF.S800x480;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.view.KeyEvent;

import app.view.Frames;
import app.view.GLContext;

import gpu.StandInGL;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	/** Each call the stand-in GL gets, by name, and the vertices and texture coordinates of each draw. */
	final List<String> calls = new ArrayList<>();
	final List<float[]> drawn = new ArrayList<>();
	final List<float[]> textured = new ArrayList<>();
	final GL10 gl = StandInGL.create((proxy, method, args) -> {
		calls.add(method.getName());
		if (method.getName().equals("glVertexPointer"))
			drawn.add(read((FloatBuffer) args[3]));
		if (method.getName().equals("glTexCoordPointer"))
			textured.add(read((FloatBuffer) args[3]));
		return null;
	});
	ActivityController<GameActivity> controller;
	GameUtil game;

	static float[] read(FloatBuffer buffer) {
		float[] values = new float[buffer.remaining()];
		buffer.duplicate().get(values);
		return values;
	}

	@Before
	public void startGame() {
		com.solsatra.android.wrapper.AnimPlayer.resourceDir = "800x480/";
		GLContext.setLeftSoftKey(-7);
		GLContext.setRightSoftKey(-8);
		GLContext.forwardAllKeys = false;
		GLContext.appState = 0;
		controller = Robolectric.buildActivity(GameActivity.class).create();
		game = controller.get().game;
	}

	@Test
	public void framesRunThroughGameUtil() throws Exception {
		controller.start().resume();
		Thread.sleep(500);
		Frames.run(game.getView(), gl, 800, 480, 1);
		assertSame(gl, GLContext.getGL());
		assertTrue(calls.contains("glOrthof"));
		assertTrue("the first screen is drawn", calls.contains("glDrawArrays"));
		SceneAnimator.seekFrame(0, 3);
		int startX = SceneAnimator.posX;
		Frames.run(game.getView(), gl, 800, 480, 30);
		SceneAnimator.seekFrame(0, 3);
		assertTrue("the screen's script moves the sprite", SceneAnimator.posX > startX);
	}

	@Test
	public void backAndMenuReachTheGameAsItsKeys() {
		GameActivity activity = controller.get();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(-8, GameUtil.keyCode);
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(0, GameUtil.keyCode);
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU, 3));
		assertEquals("a repeat reaches the game with its key", -7, GameUtil.keyCode);
		GameUtil.keyCode = 0;
		KeyEvent a = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
		activity.onKeyDown(KeyEvent.KEYCODE_A, a);
		assertEquals(0, GameUtil.keyCode);
		GLContext.forwardAllKeys = true;
		activity.onKeyDown(KeyEvent.KEYCODE_A, a);
		assertEquals(KeyEvent.KEYCODE_A, GameUtil.keyCode);
	}

	@Test
	public void resumeWaitsForTheUnlock() throws Exception {
		KeyguardManager keyguard = (KeyguardManager) controller.get().getSystemService(Context.KEYGUARD_SERVICE);
		shadowOf(keyguard).setKeyguardLocked(true);
		controller.start().resume();
		Thread.sleep(800);
		assertEquals(0, GLContext.appState);
		shadowOf(keyguard).setKeyguardLocked(false);
		Thread.sleep(800);
		assertEquals(1, GLContext.appState);
		controller.pause();
		assertEquals(0, GLContext.appState);
	}

	/** Where the region's top-left and top-right pixels land, for each MIDP transform. */
	@Test
	public void drawRegionPlacesEachTransform() {
		Frames.run(game.getView(), gl, 800, 480, 1);
		GLTexture texture = GLTexture.createRGB(new int[64 * 64], 64, 64);
		// corners of the drawn quad: top-left, top-right, bottom-left, bottom-right
		int[][] landing = { { 0, 1 }, { 2, 3 }, { 1, 0 }, { 3, 2 }, { 0, 2 }, { 1, 3 }, { 2, 0 }, { 3, 1 } };
		for (int transform = 0; transform < 8; transform++) {
			drawn.clear();
			textured.clear();
			GLLib.drawRegion(texture, 8, 16, 4, 2, transform, 10, 20, 20);
			float[] quad = drawn.get(0);
			float[] st = textured.get(0);
			boolean turned = transform >= 4;
			assertArrayEquals("transform " + transform, new float[] { 10, 20, turned ? 12 : 14, 20, 10, turned ? 24 : 22,
					turned ? 12 : 14, turned ? 24 : 22 }, quad, 0.001f);
			assertArrayEquals("top-left of " + transform, new float[] { 8 / 64f, 16 / 64f },
					new float[] { st[landing[transform][0] * 2], st[landing[transform][0] * 2 + 1] }, 0.001f);
			assertArrayEquals("top-right of " + transform, new float[] { 12 / 64f, 16 / 64f },
					new float[] { st[landing[transform][1] * 2], st[landing[transform][1] * 2 + 1] }, 0.001f);
		}
		drawn.clear();
		GLLib.drawRegion(texture, 8, 16, 4, 2, 0, 10, 20, 1 | 2);
		assertArrayEquals(new float[] { 8, 19, 12, 19, 8, 21, 12, 21 }, drawn.get(0), 0.001f);
	}

	@Test
	public void clipStackRestoresTheClip() {
		Frames.run(game.getView(), gl, 800, 480, 1);
		GLLib.setGraphicsClip(0, 0, 800, 480);
		GameUtil.beginFrame();
		GLLib.intersectGraphicsClip(100, 50, 1000, 100);
		GameUtil.beginFrame();
		GLLib.setGraphicsClip(0, 0, 10, 10);
		GameUtil.endFrame();
		assertArrayEquals(new int[] { 100, 50, 700, 100 },
				new int[] { GLLib.clipX, GLLib.clipY, GLLib.clipWidth, GLLib.clipHeight });
		GameUtil.endFrame();
		assertArrayEquals(new int[] { 0, 0, 800, 480 },
				new int[] { GLLib.clipX, GLLib.clipY, GLLib.clipWidth, GLLib.clipHeight });
	}
}
