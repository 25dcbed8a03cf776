package com.solsatra.android.GAND.GloftWAMF.S800x480;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.solsatra.android.wrapper.AnimPlayer;

/**
 * The game activity that the launch starts for the 800x480 data set.
 */
public class GameActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnimPlayer.setActivity(this);
		setRequestedOrientation(getIntent().getIntExtra("SCREEN_ORIENTATION",
				ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
	}
}
