/*
 * Shows the welcome page in a WebView inside a dialog. start only stores the URL and starts
 * WelcomeCacheRunnable on a new thread; the constructor builds the WebView with its console and
 * link clients and loads either the cached file or the URL. resolveLink turns a "link:" reference
 * into an absolute URL based on the welcome URL.
 */
package com.solsatra.android.GAND.GloftWAMF;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import app.engine.view.BaseDialog;

import java.net.URL;

/**
 * The welcome splash: a dialog over the game that shows the welcome page, from the cache once
 * WelcomeCacheRunnable has stored it, else from its URL.
 */
public final class SplashScreenActivity extends BaseDialog {
	static int welcomeMode;
	static String welcomeUrl = "";
	static String cachedPagePath = "";
	static boolean useCachedPage;
	final WebView page;

	/** Caches the welcome page at the URL on its own thread, then shows the splash. */
	public static void start(String url) {
		welcomeUrl = url;
		// start returns at once; the caching and the splash happen on the new thread.
		new Thread(new WelcomeCacheRunnable(1)).start();
	}

	SplashScreenActivity(Context context, int theme) {
		super(context, theme);
		page = new WebView(context);
		page.setWebChromeClient(new ConsoleLogChromeClient());
		page.setWebViewClient(new LinkHandler((Activity) context));
		setContentView(page);
		// useCachedPage and cachedPagePath are read only here, so setting them after construction
		// does not change the page already loading.
		page.loadUrl(useCachedPage ? "file://" + cachedPagePath : welcomeUrl);
	}

	/** A link: URL relative to the welcome page, made absolute; null for any other. */
	static String resolveLink(Activity activity, String link) {
		try {
			// Every "link:" in the string is removed. A path that still holds ':' names another
			// scheme and gives null; otherwise "link:b.html" resolves against the welcome page's
			// folder, to b.html in that folder on the same host.
			String path = link.replace("link:", "");
			return path.contains(":") ? null : new URL(new URL(welcomeUrl), path).toString();
		} catch (Exception e) {
			// A welcome URL that does not parse, for example the initial empty one, also gives
			// null.
			return null;
		}
	}
}
