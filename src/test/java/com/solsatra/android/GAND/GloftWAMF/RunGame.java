package com.solsatra.android.GAND.GloftWAMF;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command (mvn test -Dtest=RunGame): Robolectric is the host. It launches
 * Start on an 800x480 landscape screen as Android would, follows each activity that the program
 * starts, and prints the program's log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RunGame {
	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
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
	}
}
