package com.solsatra.android.GAND.GloftWAMF.S800x480;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.view.Frames;
import app.view.GLContext;

import com.gl.mul.billing.MulBilling;
import com.gl.mul.billing.inputDialog;
import com.gl.mul.billing.successDialog;
import com.gl.mul.billing.unlockDialog;
import com.solsatra.android.GAND.GloftWAMF.R;
import com.solsatra.android.GAND.GloftWAMF.SplashScreenActivity;
import com.solsatra.android.GAND.GloftWAMF.Start;

import com.garronex.tigerview.TigerActivity;
import com.solsatra.android2d.iap.IapActivity;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.RaffleServer;
import server.WelcomeServer;

/**
 * The README's start command (mvn test -Dtest=RunGame): Robolectric is the host. It launches
 * Start on an 800x480 landscape screen as Android would, follows each activity that the program
 * starts, runs the game's frames on a stand-in GL, opens the dialogs, saves pictures of the screen
 * and the dialogs in target/pictures, and prints the program's log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunGame {
	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		// the host: a mounted storage, and the game's servers on this machine
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		WelcomeServer welcome = new WelcomeServer();
		System.setProperty("welcome.url", welcome.url());
		RaffleServer raffle = new RaffleServer("YOUR_RAFFLE_KEY");
		MulBilling.raffleURL = raffle.url();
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
		GameUtil game = ((GameActivity) current).game;
		int[] draws = new int[1];
		Screen screen = new Screen();
		for (int second = 0; second < 3; second++) {
			draws[0] = 0;
			Frames.run(game.getView(), StandInGL.create((gl, method, args) -> {
				if (method.getName().equals("glDrawArrays"))
					draws[0]++;
				return screen.invoke(gl, method, args);
			}), 800, 480, 30);
			SceneAnimator.seekFrame(0, 3);
			System.out.println("RunGame: 30 frames through GameUtil, " + draws[0]
					+ " shapes drawn; the first screen's script has moved its sprite to x " + SceneAnimator.posX);
		}
		save(screen.bitmap, "game");

		GameUtil.buyItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("RunGame: bought " + GameUtil.billingInfo[0] + " on channel " + MulBilling.getChannelID()
				+ ": stars " + GameUtil.getStars() + (GameUtil.state == 6 ? ", popup " + GameUtil.popupMessage : ", no popup"));
		raffle.open = false;
		GameUtil.startRaffle(0);
		for (int i = 0; i < 50 && GameUtil.state != 6; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("RunGame: raffle over, popup: " + GameUtil.popupMessage);
		Frames.run(game.getView(), StandInGL.create(screen), 800, 480, 1);
		save(screen.bitmap, "popup");
		game.keyPressed(GLContext.menuKeyCode);

		TigerActivity.launch(current, result -> System.out.println("RunGame: slot machine result " + result));
		Intent spin = shadowOf(current).getNextStartedActivity();
		Activity tiger = Robolectric.buildActivity(TigerActivity.class, spin).setup().get();
		View reels = ((ViewGroup) tiger.findViewById(android.R.id.content)).getChildAt(0);
		Bitmap slots = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		for (int frame = 0; frame < 3000 && !tiger.isFinishing(); frame++) {
			slots.eraseColor(0);
			reels.draw(new Canvas(slots));
			if (frame == 40)
				save(slots, "slot-machine-spinning");
		}
		save(slots, "slot-machine");
		for (int i = 0; i < 50 && !(ShadowDialog.getLatestDialog() instanceof SplashScreenActivity); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Dialog splash = ShadowDialog.getLatestDialog();
		WebView page = (WebView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("RunGame: over the game, " + splash.getClass().getSimpleName() + " shows "
				+ shadowOf(page).getLastLoadedUrl());
		save(splash.getWindow().getDecorView(), "splash");
		splash.dismiss();

		IapActivity.showDialog("10 stars", "Buy 10 stars for 2?");
		shadowOf(Looper.getMainLooper()).idle();
		Dialog purchase = ShadowDialog.getLatestDialog();
		save(purchase.getWindow().getDecorView(), "purchase");
		purchase.findViewById(R.id.iap_exit).performClick();
		System.out.println("RunGame: purchase dialog closed: " + !purchase.isShowing());
		IapActivity.showError();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		save(error.getWindow().getDecorView(), "error");
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("RunGame: error dialog closed: " + !error.isShowing());
		for (Dialog cdKey : new Dialog[] { new inputDialog(current, text -> { }), new successDialog(current, () -> { }),
				new unlockDialog(current) }) {
			cdKey.show();
			shadowOf(Looper.getMainLooper()).idle();
			save(cdKey.getWindow().getDecorView(), cdKey.getClass().getSimpleName());
			cdKey.dismiss();
		}
		welcome.stop();
		raffle.stop();
	}

	/** Saves a picture of the view in target/pictures. */
	static void save(View view, String name) throws Exception {
		if (view.getWidth() == 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		save(bitmap, name);
	}

	static void save(Bitmap bitmap, String name) throws Exception {
		File file = new File("target/pictures/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("RunGame: picture " + file);
	}

	/** Paints the shapes that the game draws on GL into a bitmap, within the scissor. */
	static final class Screen implements InvocationHandler {
		final Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		private final Canvas canvas = new Canvas(bitmap);
		private final Paint paint = new Paint();
		private float[] vertices;
		private final Rect scissor = new Rect(0, 0, 800, 480);

		@Override
		public Object invoke(Object gl, Method method, Object[] args) {
			switch (method.getName()) {
			case "glColor4f":
				paint.setARGB((int) ((Float) args[3] * 255), (int) ((Float) args[0] * 255), (int) ((Float) args[1] * 255),
						(int) ((Float) args[2] * 255));
				break;
			case "glScissor":
				int x = (Integer) args[0], y = (Integer) args[1];
				scissor.set(x, 480 - y - (Integer) args[3], x + (Integer) args[2], 480 - y);
				break;
			case "glVertexPointer":
				FloatBuffer buffer = ((FloatBuffer) args[3]).duplicate();
				vertices = new float[buffer.remaining()];
				buffer.get(vertices);
				break;
			case "glDrawArrays":
				canvas.save();
				canvas.clipRect(scissor);
				int mode = (Integer) args[0];
				if (mode == GL10.GL_LINES || mode == GL10.GL_LINE_STRIP || mode == GL10.GL_LINE_LOOP) {
					paint.setStyle(Paint.Style.STROKE);
					canvas.drawLines(vertices, paint);
				} else {
					paint.setStyle(Paint.Style.FILL);
					Path path = new Path();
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
