/*
 * Creates a SplashScreenActivity dialog on the engine's context and shows it. It then makes the
 * dialog's window background transparent. WelcomeCacheRunnable posts it to the UI thread.
 */
package com.solsatra.android.GAND.GloftWAMF;

import android.graphics.drawable.ColorDrawable;

import app.engine.view.BaseDialog;

import com.solsatra.android.wrapper.AnimPlayer;

final class ShowSplashRunnable
    implements Runnable
{

    public final void run()
    {
        //显示splash
        BaseDialog dialog = new SplashScreenActivity(AnimPlayer.getContext(), R.style.NoBorderDialogTheme);
        dialog.show();
        //设置透明背景
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }
}
