/*
 * Launch activity that fills the engine's static settings in ScreenConfig, GLContext, BitmapImage
 * and Sprite, then runs the superclass onCreate. Next it reads the display size and turns on
 * RGB565 bitmaps when the resolution, device model or SDK level appears in the comma-separated
 * lists it parses. It then marks the game started and builds the MultiScreen setup for this
 * package. It also swallows the Back key and pauses one second on every resume.
 */
package com.solsatra.android.GAND.GloftWAMF;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

import app.engine.game.Sprite;
import app.view.BitmapImage;
import app.view.GLContext;

import com.solsatra.android.wrapper.MultiScreen;

public class Start extends android.app.Activity
{

    //判断设备是否在列表中
    private static boolean isDeviceListed(String value, String list[])
    {
        boolean listed;
        //打日志
        Log.d("MultipleScreen", "==============================");
        Log.d("MultipleScreen", " DEVICE MODEL: " + value);
        Log.d("MultipleScreen", "==============================");
        // The list is walked in order, and the first matching entry ends the search.
        listed = false;
        // Returns true on the first exact, case-sensitive match. value must not be null, because
        // compareTo is called on it.
        for(int i = 0; i < list.length; i++)
            if(value.compareTo(list[i]) == 0)
            {
                listed = true;
                break;
            }

        return listed;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        //调父类的onActivityResult
        super.onActivityResult(requestCode, resultCode, intent);

    }

    public void onCreate(Bundle bundle)
    {
        // Every static below is written before super.onCreate, so the values are already in place
        // when the superclass's onCreate runs.
        com.solsatra.android.wrapper.ScreenConfig.ORIENTATION = "landscape";
        GLContext.setScale(1.0F, 1.0F);
        // Both sides are constant strings, so singleAxis is always false and altAlign is always
        // true.
        com.solsatra.android.wrapper.ScreenConfig.singleAxis = "Multiple_axis_auto_align".compareTo("Single_axis_auto_align") == 0;
        com.solsatra.android.wrapper.ScreenConfig.altAlign = "Multiple_axis_auto_align".compareTo("Multiple_axis_auto_align") == 0;
        GLContext.setAxisAlign(false);
        GLContext.setSeparateAxisAlign(false);
        GLContext.setLeftSoftKey(-7);
        GLContext.setRightSoftKey(-8);
        BitmapImage.setUseRgb565(false, false);
        Sprite.box2dDebug = false;
        Sprite.paramListDebug = false;
        Sprite.textOptimization = true;
        Sprite.enhancedMemoryManagement = false;
        Sprite.fastLaunch = false;
        Sprite.downSizing = true;
        Sprite.createIntermediateImages = false;
        Sprite.restoreResourceState = false;
        Sprite.useRestoreCache = false;
        Sprite.useDeflate = true;
        com.solsatra.android.wrapper.ScreenConfig.collectorType = "";
        Sprite.useGc = true;
        Sprite.useFontPng = false;
        Sprite.useShader20 = false;
        Sprite.shopType = "USE_IAP_GL_SHOP";
        Sprite.useAds = false;
        Sprite.usePartnerAds = false;
        Sprite.usePad = false;
        Sprite.deviceId = "";
        Sprite.useSmsBilling = false;
        Sprite.useLocalAds = false;
        Sprite.useLastSmsConfig = false;
        Sprite.useSuffix = true;
        Sprite.useOgg = false;
        Sprite.useAppDataRecordStore = true;
        Sprite.redownloadData = false;
        Sprite.verifyData = false;
        Sprite.usePushNotifications = true;
        Sprite.channel = "GAND";
        // Read through this activity before super.onCreate, like the other settings.
        Sprite.igpCode = Sprite.getMetaValue(this, "GAME-IGP-CODE");
        Sprite.VERSION = "108";
        com.solsatra.android.wrapper.ScreenConfig.defaultScreenId = 0;
        //调父类的onCreate
        super.onCreate(bundle);

        Log.d("MultipleScreen", " Phone model " + android.os.Build.MODEL);
        Log.d("MultipleScreen", " Phone sdk " + android.os.Build.VERSION.SDK_INT);
        //拿display的长宽
        Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        // getWidth and getHeight follow the current rotation, so the same screen can report either
        // order.
        int w = display.getWidth();
        int h = display.getHeight();
        Log.d("MultipleScreen", " Width = " + w + " Height = " + h);
        // The list is parsed from a comma-separated string, and each entry must match exactly, as
        // "WIDTHxHEIGHT".
        String optimizeResolutions[] = "".split(",");
        // Both orders are tried, so the keys for an 800 by 480 screen are "800x480" and then
        // "480x800".
        if(isDeviceListed(w + "x" + h, optimizeResolutions))
        {
            Log.d("MultipleScreen", " Optimize Solution WxH");
            // Each match makes the same call, so several matches have the same effect as one.
            BitmapImage.setUseRgb565(true, false);
        }
        if(isDeviceListed(h + "x" + w, optimizeResolutions))
        {
            Log.d("MultipleScreen", " Optimize Solution HxW");
            BitmapImage.setUseRgb565(true, false);
        }

        // The model string must match an entry exactly, including case.
        if(isDeviceListed(android.os.Build.MODEL, "".split(",")))
        {
            Log.d("MultipleScreen", " Optimize Phone Model");
            BitmapImage.setUseRgb565(true, false);
        }
        // The SDK level is compared as a decimal string, so level 19 is looked up as "19".
        if(isDeviceListed("" + android.os.Build.VERSION.SDK_INT, "".split(",")))
        {
            Log.d("MultipleScreen", " Optimize firmware");
            BitmapImage.setUseRgb565(true, false);
        }
        // gameStarted is set only after all configuration is done.
        Sprite.gameStarted = true;
        // Both flags are set before the MultiScreen object is built and applyDisplay runs.
        MultiScreen.multiScreenEnabled = true;

        new MultiScreen(this, 0.01F, "0,25,50".split(","), "".split(","), "".split(","), "com.solsatra.android.GAND.GloftWAMF");
        // The default display is fetched again here and handed to applyDisplay together with the
        // package manager.
        MultiScreen.applyDisplay(getPackageManager(), ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay());
   }

    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Returning true consumes KEYCODE_BACK, so Back never reaches the default handling that would
     * finish the activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent keyevent)
    {
        // All other keys get the superclass's default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        else
            return super.onKeyDown(keyCode, keyevent);
    }

    protected void onResume()
    {

        super.onResume();
        try
        {
            // This runs after super.onResume and blocks the main thread for one second on each
            // resume. An interrupt ends the wait early and is ignored.
            Thread.sleep(1000L);
        }
        catch(Exception exception) { }
    }
}
