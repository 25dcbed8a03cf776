/*
 * Caches the welcome page and then shows the splash dialog. If external storage is mounted, it
 * downloads SplashScreenActivity.welcomeUrl into a "welcome" folder and records in
 * SplashScreenActivity's statics whether the cached copy can be used. Looper.prepare gives the
 * running thread a Looper and throws if the thread already has one.
 */
package com.solsatra.android.GAND.GloftWAMF;

import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.solsatra.android.wrapper.AnimPlayer;

final class WelcomeCacheRunnable
    implements Runnable
{

    WelcomeCacheRunnable(int mode)
    {
        welcomeMode = mode;
    }

    public final void run()
    {
        String cacheDir;
        //创建Looper
        Looper.prepare();
        //外部存储是否已经挂载
        boolean isMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // Copied before any download, so the mode is published on every path.
        SplashScreenActivity.welcomeMode = welcomeMode;
        if(isMounted)
        {
            //处理缓存目录
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                cacheDir = AnimPlayer.getContext().getExternalFilesDir(null) + "/" + "welcome";
            else
                cacheDir = Environment.getExternalStorageDirectory() + "/" + "welcome";
            //启动下载器，并判断是否成功
            HtmlResourceDownloader downloader = new HtmlResourceDownloader(SplashScreenActivity.welcomeUrl, cacheDir, "welcome.html");
            downloader.download();
            // failed is false only for an HTTP 200 page with no failed image download.
            if(!downloader.failed)
            {
                //下载成功
                Log.d("SPLASH_SCREEN", "data/USE_WELCOME_SCREEN/src_preprocess/SplashScreenActivity.java: 357 : :::::::: No problem occured while caching. Open Welcome Screen.");
                SplashScreenActivity.cachedPagePath = cacheDir + "/" + "welcome.html";
                SplashScreenActivity.useCachedPage = true;
            } else
            {
                Log.d("SPLASH_SCREEN", "data/USE_WELCOME_SCREEN/src_preprocess/SplashScreenActivity.java: 363 : :::::::: Problem occured while caching. Starting without cache.");
                SplashScreenActivity.useCachedPage = false;
                SplashScreenActivity.cachedPagePath = "";
            }
        } else
        {
            //外部存储未挂载
            Log.d("SPLASH_SCREEN", "data/USE_WELCOME_SCREEN/src_preprocess/SplashScreenActivity.java: 370 : :::::::: External storage is not mounted. Starting without cache.");
        }
        Log.d("SPLASH_SCREEN", "data/USE_WELCOME_SCREEN/src_preprocess/SplashScreenActivity.java: 373 : :::::::: Force close welcome screen:" + false);
        // The splash is shown on every path: with the cache, without it, or without storage. When
        // storage is not mounted, useCachedPage and cachedPagePath keep their earlier values.
        AnimPlayer.getActivity().runOnUiThread(new ShowSplashRunnable());
    }

    private int welcomeMode;
}
