package com.solsatra.android.GAND.GloftWAMF;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

final class ConsoleLogChromeClient extends WebChromeClient
{

    ConsoleLogChromeClient(SplashScreenActivity splashscreenactivity)
    {
    }

    /**
     * Sends page console messages to logcat under the "Web Console" tag, with their line number.
     */
    public final boolean onConsoleMessage(ConsoleMessage consolemessage)
    {
        //输出log
        Log.d("Web Console", (new StringBuilder("data/USE_WELCOME_SCREEN/src_preprocess/SplashScreenActivity.java: 169 : ")).append(consolemessage.message()).append(" -- From line ").append(consolemessage.lineNumber()).append(" of page.").toString());
        // Returning true marks the message as handled, so WebView does not also log it by default.
        return true;
    }
}
