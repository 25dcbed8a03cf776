/*
 * Relays the order fields that S_1_2.pay stored to LinkSMSMainActivity. It turns the returned
 * result into the shared callback's success or fail, then finishes itself.
 */
package com.gl.billingwrapper.bjunicom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.linktech.linksmspayment.LinkSMSMainActivity;
import com.linktech.linksmspayment.utiltools.ResourceTool;

public class S_1_2_activity extends Activity {
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = new Intent(this, LinkSMSMainActivity.class);
		Bundle bundle = new Bundle();
		// The values come from the most recent S_1_2.pay call, under the keys LinkSMSMainActivity
		// reads.
		bundle.putCharSequence("softcode", S_1_2.softcode);
		bundle.putCharSequence("goodname", S_1_2.goodname);
		bundle.putCharSequence("goodsubid", S_1_2.goodsubid);
		bundle.putCharSequence("company", S_1_2.company);
		bundle.putCharSequence("costmoney", S_1_2.costmoney);
		bundle.putCharSequence("gamename", S_1_2.gamename);
		bundle.putCharSequence("softkey", S_1_2.softkey);
		bundle.putCharSequence("servicephone", S_1_2.servicephone);
		intent.putExtras(bundle);
		startActivityForResult(intent, ResourceTool.SDK_DATA_REQ);
	}
	
	@Override
	protected void onActivityResult(final int requestCode,final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ResourceTool.SDK_DATA_REQ) {
			// A missing result intent or a missing "result" extra counts as 1, so only an explicit
			// 0 is treated as success.
			final int ret = data == null ? 1 : data.getIntExtra("result", 1);
			if (ret == 0) {
				S_1_2.payCallback.success();
				finish();
			} else {
				final String errorstr = data == null ? null : data.getStringExtra("errorstr");
				S_1_2.payCallback.fail();
				finish();
			}
		}
	}	
}
