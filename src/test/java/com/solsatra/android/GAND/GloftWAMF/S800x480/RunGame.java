package com.solsatra.android.GAND.GloftWAMF.S800x480;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.view.Frames;

import com.gl.mul.billing.MulBilling;
import com.solsatra.android.GAND.GloftWAMF.SplashScreenActivity;
import com.solsatra.android.GAND.GloftWAMF.Start;

import gpu.StandInGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.RaffleServer;
import server.WelcomeServer;

/**
 * The README's start command (mvn test -Dtest=RunGame): Robolectric is the host. It launches
 * Start on an 800x480 landscape screen as Android would, follows each activity that the program
 * starts, then runs the game's frames on a stand-in GL, and prints the program's log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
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
		for (int second = 0; second < 3; second++) {
			draws[0] = 0;
			Frames.run(game.getView(), StandInGL.create((gl, method, args) -> {
				if (method.getName().equals("glDrawArrays"))
					draws[0]++;
				return null;
			}), 800, 480, 30);
			System.out.println("RunGame: 30 frames through GameUtil, " + draws[0] + " shapes drawn");
		}
		for (int i = 0; i < 50 && !(ShadowDialog.getLatestDialog() instanceof SplashScreenActivity); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Dialog splash = ShadowDialog.getLatestDialog();
		WebView page = (WebView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("RunGame: over the game, " + splash.getClass().getSimpleName() + " shows "
				+ shadowOf(page).getLastLoadedUrl());
		welcome.stop();
		raffle.stop();
	}
}
