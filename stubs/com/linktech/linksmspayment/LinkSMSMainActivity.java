package com.linktech.linksmspayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Beijing Unicom SDK's payment screen (outside code that cannot be had). Nothing
 * is paid: it returns result, 1 (failed), which only a test's own call may change.
 */
public class LinkSMSMainActivity extends Activity {
	public static int result = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("result", result).putExtra("errorstr", "unpaid"));
		finish();
	}
}
