/*
 * Hosts the game in one Android activity. onCreate records the activity for code that looks it up
 * statically, reads the social network setting and the orientation, builds the game, shows its
 * view and, when a welcome URL is configured, starts the splash. Resume and pause go to the view
 * and the game in opposite orders, and key events go to the view first.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import com.solsatra.android.GAND.GloftWAMF.LowProfile;
import com.solsatra.android.GAND.GloftWAMF.R;
import com.solsatra.android.GAND.GloftWAMF.SplashScreenActivity;
import com.solsatra.android2d.socialnetwork.SocialNetworkDispatcher;

/**
 * The game activity that the launch starts for the 800x480 data set: it runs the game in its
 * view and hands it the keys, pause and resume.
 */
public class GameActivity extends Activity {
	GameUtil game;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored before the game is built, because GameUtil's billing calls fetch the activity
		// through AnimPlayer.
		com.solsatra.android.wrapper.AnimPlayer.setActivity(this);
		// The social network is a build setting: 4 is Weibo; Facebook (1) where it is absent.
		String network = app.engine.game.Sprite.getMetaValue(this, "SOCIAL-NETWORK");
		// A value that is not a number makes parseInt throw NumberFormatException.
		SocialNetworkDispatcher.networkType = network == null ? 1 : Integer.parseInt(network);
		// The launching intent may set the orientation; landscape is used when it does not.
		setRequestedOrientation(getIntent().getIntExtra("SCREEN_ORIENTATION",
				ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
		// The game must exist before setContentView, because the view comes from it.
		game = new GameUtil(this, null);
		setContentView(game.getView());
		// The welcome page's URL is a setting; the host may give another, or none.
		String welcome = System.getProperty("welcome.url", getString(R.string.welcome_url));
		// An empty string means no splash is shown.
		if (welcome.length() > 0)
			SplashScreenActivity.start(welcome);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume runs view then game, and onPause runs game then view, so the view is the first up
		// and the last down.
		game.getView().onResume();
		game.onResume();
		LowProfile.enableLowProfile(this);
	}

	@Override
	protected void onPause() {
		LowProfile.disableLowProfile(this);
		game.onPause();
		game.getView().onPause();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The activity's default handling runs only when the view does not consume the key.
		return game.getView().onKeyEvent(event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return game.getView().onKeyEvent(event) || super.onKeyUp(keyCode, event);
	}
}
