/*
 * Static helpers that dim the system bars on an activity's decor view and keep them dimmed.
 * enableLowProfile sets the low-profile flag and attaches a LowProfileListener. When the bars
 * become visible again, that listener posts a LowProfileRunnable that reapplies the flag after 3
 * seconds. disableLowProfile detaches the listener and shows the bars. Both do nothing below API
 * 11 and swallow any exception.
 */
package com.solsatra.android.GAND.GloftWAMF;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;

public final class LowProfile
{

    public static void enableLowProfile(Activity activity)
    {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            //API 11 以下不处理
            return;
        try
        {
            // The flag is set before the listener is attached.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            // The listener is reused while it is bound to this activity. Another activity, or a new
            // instance of the same one, gets a new listener bound to it.
            if(listener == null || listener.activity != activity)
            {
                //监听不存在或者activity不一致
                //注册监听
                Log.d("LowProfileListener", "data/USE_LOW_PROFILE_MENU/src_callback_functions/LowProfileListener.java: 45 : Register Low Profile Listener");
                listener = new LowProfileListener(activity);
            }
            // The listener is attached on every call, including when the cached one is reused.
            activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(listener);
        }
        catch(Exception exception) { }
    }

    public static void disableLowProfile(Activity activity)
    {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            return;
        try
        {
            //注销监听
            Log.d("LowProfileListener", "data/USE_LOW_PROFILE_MENU/src_callback_functions/LowProfileListener.java: 79 : Unregister Low Profile Listener");
            // The listener is removed before visibility is restored. Otherwise switching to
            // visible would trigger the delayed reapply.
            activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        catch(Exception exception) { }
    }

    /**
     * One listener shared by all calls. disableLowProfile does not clear it, so a later enable on
     * the same activity reuses it.
     */
    private static LowProfileListener listener = null;


}
