/*
 * A WebChromeClient that writes every page console message, with its source line number, to the
 * debug log.
 */
package com.solsatra.android.GAND.GloftWAMF;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

final class ConsoleLogChromeClient extends WebChromeClient
{

    public final boolean onConsoleMessage(ConsoleMessage message)
    {
        //输出log
        Log.d("Web Console", "data/USE_WELCOME_SCREEN/src_preprocess/SplashScreenActivity.java: 169 : " + message.message() + " -- From line " + message.lineNumber() + " of page.");
        // Returning true tells the WebView that the message has been handled.
        return true;
    }
}
