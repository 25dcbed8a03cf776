/*
 * Runnable that reapplies the low-profile flag to the decor view of the listener's activity.
 */
package com.solsatra.android.GAND.GloftWAMF;

import android.view.View;

final class LowProfileRunnable
    implements Runnable
{

    LowProfileRunnable(LowProfileListener listener)
    {
        owner = listener;
    }

    //重新设置SystemUiVisibility
    public final void run()
    {
        //让lowprofilelistener的activity重新进入LowProfile
        owner.activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // Clearing the flags on the line above first means this call always requests a value
        // different from the current one.
        owner.activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    private LowProfileListener owner;
}
