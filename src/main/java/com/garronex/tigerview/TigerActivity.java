/*
 * Shows the slot view as its own activity. launch stores the caller's callback statically and
 * starts it; onCreate stores itself and wires the view to FinishForwarder.
 */
package com.garronex.tigerview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 老虎机.
 */
public class TigerActivity extends Activity {
    /** 此活动. */
    static Activity activity;

    /** 回调. */
    static ResultCallback callback;

    /**
     * 启动活动.
     * @param context 上下文环境.
     * @param callback 回调.
     */
    public static void launch(final Context context, final ResultCallback callback) {
        // Set before the activity starts, so the callback is ready when a result arrives.
        TigerActivity.callback = callback;
        context.startActivity(new Intent(context, TigerActivity.class));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        final SlotReelView view = new SlotReelView(this, new FinishForwarder());
        setContentView(view);
    }
}
