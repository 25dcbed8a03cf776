package cn.cmgame.billing.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the China Mobile SDK's opening screen (outside code that cannot be had): it hands
 * on to the wrapper's activity, which reports the logo as done, and closes.
 */
public class GameOpenActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent().setClassName(this, "com.gl.billingwrapper.jscmcc.S_2_1_3_impl"));
		finish();
	}
}
