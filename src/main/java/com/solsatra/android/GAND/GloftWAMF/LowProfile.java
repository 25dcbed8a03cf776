package com.solsatra.android.GAND.GloftWAMF;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;

public final class LowProfile
{

    public static void enableLowProfile(Activity activity)
    {
        // setSystemUiVisibility and the visibility listener exist only from API 11.
        if(Build.VERSION.SDK_INT < 11)
            //API 11 以下不处理
            return;
        try
        {
            // Flag 1 is SYSTEM_UI_FLAG_LOW_PROFILE.
            activity.getWindow().getDecorView().setSystemUiVisibility(1);
            // The listener is reused while it is bound to this activity. Another activity, or a new
            // instance of the same one, gets a new listener bound to it.
            if(listener == null || ((LowProfileListener)listener).activity != activity)
            {
                //监听不存在或者activity不一致
                //注册监听
                Log.d("LowProfileListener", "data/USE_LOW_PROFILE_MENU/src_callback_functions/LowProfileListener.java: 45 : Register Low Profile Listener");
                listener = new LowProfileListener(activity);
            }
            activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(listener);
        }
        catch(Exception exception) { }
    }

    public static void disableLowProfile(Activity activity)
    {
        if(Build.VERSION.SDK_INT < 11)
            return;
        try
        {
            //注销监听
            Log.d("LowProfileListener", "data/USE_LOW_PROFILE_MENU/src_callback_functions/LowProfileListener.java: 79 : Unregister Low Profile Listener");
            // The listener is removed before the flags are cleared. Otherwise, setting 0 would
            // schedule the 3-second re-apply.
            activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
            activity.getWindow().getDecorView().setSystemUiVisibility(0);
        }
        catch(Exception exception) { }
    }

    private static View.OnSystemUiVisibilityChangeListener listener = null;


}
