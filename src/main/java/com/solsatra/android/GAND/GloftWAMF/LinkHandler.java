/*
 * Lets the WebView load ordinary URLs itself and takes over only those starting with link:,
 * handing them to LinkRunnable on the UI thread.
 */
package com.solsatra.android.GAND.GloftWAMF;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the welcome page's link: URLs outside the splash.
 */
final class LinkHandler extends WebViewClient {
	final Activity activity;

	LinkHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false tells the WebView to load the page in place.
		if (!url.startsWith("link:"))
			return false;
		activity.runOnUiThread(new LinkRunnable(this, url));
		// Returning true stops the WebView from loading the URL; LinkRunnable gets the whole URL,
		// prefix included.
		return true;
	}

	void openLink(String url) {
		// ACTION_VIEW with the parsed URI lets the system choose the app that opens it.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
