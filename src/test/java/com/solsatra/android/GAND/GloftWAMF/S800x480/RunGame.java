/*
 * Runs the game from its launcher activity under Robolectric as a scripted player session and
 * prints what happens; nothing is asserted. It starts the local welcome and raffle servers, then
 * spends 5 s building each activity the current one starts, and closes the splash dialog with
 * Back. Frames run on a GL whose calls Screen paints into a bitmap. The script then taps the buy
 * and raffle buttons through tap, waits for popups with awaitRaffle, saves pictures with save and
 * closes the last popup with Menu.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.view.Frames;

import com.gl.mul.billing.MulBilling;
import com.solsatra.android.GAND.GloftWAMF.SplashScreenActivity;
import com.solsatra.android.GAND.GloftWAMF.Start;

import gpu.StandInGL;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.RaffleServer;
import server.WelcomeServer;

/**
 * The README's start command (mvn test -Dtest=RunGame): Robolectric is the host. It launches
 * Start on an 800x480 landscape screen as Android would, follows each activity that the program
 * starts, runs the game's frames on a stand-in GL at the view's size, and acts as the player with
 * keys and touches; it saves pictures of the screen and the popup in target/pictures,
 * and prints the program's log.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunGame {
	@Test
	public void run() throws Exception {
		// Sends Android log output to standard output, alongside the RunGame lines.
		ShadowLog.stream = System.out;
		// the host: a mounted storage, and the game's servers on this machine
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The welcome URL is passed through a system property and the raffle URL through
		// MulBilling; both point at servers on this machine.
		WelcomeServer welcome = new WelcomeServer();
		System.setProperty("welcome.url", welcome.url());
		RaffleServer raffle = new RaffleServer("YOUR_RAFFLE_KEY");
		MulBilling.raffleURL = raffle.url();
		// setup takes Start through create, start and resume. The loop never exits early: for 5 s
		// of wall time it idles the main looper and builds any activity just started, sleeping 100
		// ms when none was.
		Activity current = Robolectric.buildActivity(Start.class).setup().get();
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next == null) {
				Thread.sleep(100);
				continue;
			}
			System.out.println("RunGame: starting " + next.getComponent().getClassName());
			current = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			System.out.println("RunGame: running " + current.getLocalClassName());
		}
		// Waits up to 5 s for the latest dialog to be a SplashScreenActivity. The code after this
		// takes its WebView to be the content view's first child.
		for (int i = 0; i < 50 && !(ShadowDialog.getLatestDialog() instanceof SplashScreenActivity); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Dialog splash = ShadowDialog.getLatestDialog();
		WebView page = (WebView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("RunGame: over the game, " + splash.getClass().getSimpleName() + " shows "
				+ shadowOf(page).getLastLoadedUrl());
		// Back is sent as a down followed by an up; isShowing afterwards tells whether the splash
		// closed.
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		System.out.println("RunGame: the player closes the splash with Back: " + !splash.isShowing());

		// The last activity built is taken to be the GameActivity; the cast throws if it is not.
		GameActivity activity = (GameActivity) current;
		GameUtil game = activity.game;
		int width = game.getView().getWidth(), height = game.getView().getHeight();
		// A one-element array lets the lambda count glDrawArrays calls, and every call is then
		// handed to Screen.
		int[] draws = new int[1];
		Screen screen = new Screen(width, height);
		GL10 gl = StandInGL.create((proxy, method, args) -> {
			if (method.getName().equals("glDrawArrays"))
				draws[0]++;
			return screen.invoke(proxy, method, args);
		});
		// Runs three rounds of 30 frames, resetting draws each round. posX after seekFrame shows
		// how far the script has moved the sprite.
		for (int second = 0; second < 3; second++) {
			draws[0] = 0;
			Frames.run(game.getView(), gl, width, height, 30);
			SceneAnimator.seekFrame(0, 3);
			System.out.println("RunGame: 30 frames of " + width + "x" + height + " through GameUtil, " + draws[0]
					+ " shapes drawn; the first screen's script has moved its sprite to x " + SceneAnimator.posX);
		}
		save(screen.bitmap, "game");

		System.out.println("RunGame: the player taps the buy button");
		// As the printed lines say, (610, 370) is the buy button and (690, 370) the raffle button.
		tap(activity, gl, 610, 370);
		System.out.println("RunGame: stars " + GameUtil.getStars() + (GameUtil.state == 6 ? ", popup " + GameUtil.popupMessage : ", no popup"));
		System.out.println("RunGame: the player taps the raffle button while the raffle is open");
		tap(activity, gl, 690, 370);
		awaitRaffle();
		System.out.println("RunGame: the raffle's payment is unpaid, no slot machine: " + (shadowOf(activity).getNextStartedActivity() == null));
		// Closing the raffle on the server makes the next tap end in the raffle-over popup. One
		// more frame draws it before the picture is saved.
		raffle.open = false;
		System.out.println("RunGame: the player taps the raffle button again, the raffle is over");
		tap(activity, gl, 690, 370);
		awaitRaffle();
		System.out.println("RunGame: popup " + GameUtil.popupMessage);
		Frames.run(game.getView(), gl, width, height, 1);
		save(screen.bitmap, "popup");
		// Menu is sent as a down and an up; it should close the popup and leave state at 0.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		System.out.println("RunGame: Menu closes the popup: " + (GameUtil.state == 0));
		welcome.stop();
		raffle.stop();
	}

	/** A player's tap as the host delivers it to the game activity, with a frame after down and up. */
	static void tap(Activity activity, GL10 gl, float x, float y) {
		// Each of down and up is followed by one frame so the game handles the touch in its frame
		// loop. The looper is idled after both.
		GameUtil game = ((GameActivity) activity).game;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			long now = SystemClock.uptimeMillis();
			activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
			Frames.run(game.getView(), gl, game.getView().getWidth(), game.getView().getHeight(), 1);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the raffle check, which runs off the UI thread, answer: until a popup shows, 2 s at most. */
	static void awaitRaffle() throws Exception {
		// 20 polls of 100 ms each, returning once state is 6; running out of time raises no error.
		for (int i = 0; i < 20 && GameUtil.state != 6; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Saves a picture in target/pictures. */
	static void save(Bitmap bitmap, String name) throws Exception {
		// The path is relative to the working directory, and mkdirs creates target/pictures if it
		// is missing. PNG compression ignores the quality value of 100.
		File file = new File("target/pictures/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("RunGame: picture " + file);
	}

	/** Paints the shapes that the game draws on GL into a bitmap, within the scissor. */
	static final class Screen implements InvocationHandler {
		final Bitmap bitmap;
		private final Canvas canvas;
		private final Paint paint = new Paint();
		private float[] vertices;
		private final Rect scissor;

		Screen(int width, int height) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
			scissor = new Rect(0, 0, width, height);
		}

		@Override
		public Object invoke(Object gl, Method method, Object[] args) {
			switch (method.getName()) {
			case "glColor4f":
				// GL colour components are floats from 0 to 1 and are scaled to 0 to 255, so 0.5
				// becomes 127. setARGB takes alpha first, which is args[3].
				paint.setARGB((int) ((Float) args[3] * 255), (int) ((Float) args[0] * 255), (int) ((Float) args[1] * 255),
						(int) ((Float) args[2] * 255));
				break;
			case "glScissor":
				int x = (Integer) args[0], y = (Integer) args[1];
				// GL scissor y counts from the bottom and Canvas y from the top. With a height of
				// 480, glScissor(0, 0, 800, 100) becomes a rect with top 380 and bottom 480.
				scissor.set(x, bitmap.getHeight() - y - (Integer) args[3], x + (Integer) args[2], bitmap.getHeight() - y);
				break;
			case "glVertexPointer":
				// Vertices are copied from a duplicate so the game's buffer position is untouched.
				// Only the latest pointer is kept for the next draw.
				FloatBuffer buffer = ((FloatBuffer) args[3]).duplicate();
				vertices = new float[buffer.remaining()];
				buffer.get(vertices);
				break;
			case "glDrawArrays":
				// save and restore limit the scissor clip to this one draw.
				canvas.save();
				canvas.clipRect(scissor);
				int mode = (Integer) args[0];
				// drawLines reads the vertex array as consecutive x0, y0, x1, y1 segments.
				if (mode == GL10.GL_LINES || mode == GL10.GL_LINE_STRIP || mode == GL10.GL_LINE_LOOP) {
					paint.setStyle(Paint.Style.STROKE);
					canvas.drawLines(vertices, paint);
				} else {
					paint.setStyle(Paint.Style.FILL);
					Path path = new Path();
					// A triangle-strip quad arrives as top-left, top-right, bottom-left,
					// bottom-right, so visiting 0, 1, 3, 2 traces its outline and fills one
					// rectangle. Other modes, and any vertices after the fourth, are joined in
					// array order.
					int[] order = mode == GL10.GL_TRIANGLE_STRIP ? new int[] { 0, 1, 3, 2 } : null;
					for (int i = 0; i < vertices.length / 2; i++) {
						int v = order != null && i < 4 ? order[i] : i;
						if (i == 0)
							path.moveTo(vertices[v * 2], vertices[v * 2 + 1]);
						else
							path.lineTo(vertices[v * 2], vertices[v * 2 + 1]);
					}
					canvas.drawPath(path, paint);
				}
				canvas.restore();
				break;
			}
			return null;
		}
	}
}
