package com.solsatra.android.GAND.GloftWAMF;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

/**
 * Holds the activity whose decor view gets low profile re-applied.
 */
final class LowProfileListener
    implements android.view.View.OnSystemUiVisibilityChangeListener
{

    LowProfileListener(Activity activity1)
    {
        activity = activity1;
    }

    //实现监听函数
    public final void onSystemUiVisibilityChange(int i)
    {
        //等3秒，执行LowProfileRunnable重新设置LowProfile
        if(i == 0)
        {
            // Visibility 0 means the bars are shown again. The Handler posts to the calling
            // thread's looper, so low profile is restored there after 3000 ms.
            Log.d("LowProfileListener", (new StringBuilder("data/USE_LOW_PROFILE_MENU/src_callback_functions/LowProfileListener.java: 53 : Visibility = ")).append(i).append(", will set LowProfile in 3 seconds").toString());
            LowProfileRunnable lowprofilerunnable = new LowProfileRunnable(this);
            (new Handler()).postDelayed(lowprofilerunnable, 3000L);
        }
    }

    final Activity activity;
}
