/*
 * Watches system UI visibility for one activity. Each time the bars become fully visible, it posts
 * a LowProfileRunnable on a Handler for the current thread's Looper, to run 3 seconds later.
 */
package com.solsatra.android.GAND.GloftWAMF;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;

final class LowProfileListener
    implements View.OnSystemUiVisibilityChangeListener
{

    LowProfileListener(Activity activity)
    {
        this.activity = activity;
    }

    //实现监听函数
    public final void onSystemUiVisibilityChange(int visibility)
    {
        //等3秒，执行LowProfileRunnable重新设置LowProfile
        if(visibility == View.SYSTEM_UI_FLAG_VISIBLE)
        {
            Log.d("LowProfileListener", "data/USE_LOW_PROFILE_MENU/src_callback_functions/LowProfileListener.java: 53 : Visibility = " + visibility + ", will set LowProfile in 3 seconds");
            // Every visible notification posts its own runnable, so several can be pending at
            // once.
            new Handler().postDelayed(new LowProfileRunnable(this), 3000L);
        }
    }

    final Activity activity;
}
