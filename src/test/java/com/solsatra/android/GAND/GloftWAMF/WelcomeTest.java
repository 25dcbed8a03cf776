/*
 * Drives the welcome splash against a local WelcomeServer. SplashScreenActivity.start downloads
 * the page and its images into a cache, then shows a dialog whose WebView loads the cached file,
 * or the remote URL when caching fails. HtmlResourceDownloader is also run directly, to show that
 * one failed image fails the whole cache. Each test gets a fresh activity set on AnimPlayer and a
 * new server, which is stopped afterwards.
 */
package com.solsatra.android.GAND.GloftWAMF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.ConsoleMessage;

import com.solsatra.android.wrapper.AnimPlayer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.WelcomeServer;

/** The welcome splash: caching the page, showing it, its links and its console. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
	Activity activity;
	WelcomeServer server;

	@Before
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.setupActivity(Activity.class);
		AnimPlayer.setActivity(activity);
		server = new WelcomeServer();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Caches the page and waits for the splash. */
	SplashScreenActivity splash() throws Exception {
		SplashScreenActivity.start(server.url());
		// The splash appears asynchronously. The loop waits up to 100 times 50 ms, idling the main
		// looper each time so that work posted to the UI thread runs, until the latest dialog is
		// the splash.
		for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof SplashScreenActivity); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return (SplashScreenActivity) ShadowDialog.getLatestDialog();
	}

	@Test
	public void cachedPageWithItsImagesIsShown() throws Exception {
		SplashScreenActivity splash = splash();
		File cached = new File(SplashScreenActivity.cachedPagePath);
		assertTrue(splash.isShowing());
		assertEquals("file://" + cached, shadowOf(splash.page).getLastLoadedUrl());
		String html = new String(Files.readAllBytes(cached.toPath()), "UTF-8");
		// The cached page keeps the image as a relative src, and the image file itself is saved
		// next to the page.
		assertTrue(html, html.contains("<img src=\"banner.png\" usemap"));
		assertTrue(new File(cached.getParentFile(), "banner.png").length() > 0);
	}

	@Test
	public void pageWithoutImagesIsCachedToo() throws Exception {
		// A page with no images still counts as cached and is loaded from the file.
		server.withImages = false;
		SplashScreenActivity splash = splash();
		assertTrue(SplashScreenActivity.useCachedPage);
		assertEquals("file://" + SplashScreenActivity.cachedPagePath, shadowOf(splash.page).getLastLoadedUrl());
	}

	@Test
	public void anImageThatFailsAfterOneThatCameFailsTheCache() throws Exception {
		// The image URLs point at the WelcomeServer's folder, where banner.png downloads and
		// gone.png fails.
		String images = server.url().replace("welcome.html", "");
		byte[] html = ("<img src=\"" + images + "banner.png\" usemap=\"#a\">\n<img src=\"" + images
				+ "gone.png\" usemap=\"#b\">\n").getBytes("UTF-8");
		// This second server answers every path with the page, so only the image requests reach
		// the WelcomeServer.
		HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		page.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, html.length);
			exchange.getResponseBody().write(html);
			exchange.close();
		});
		page.start();
		try {
			HtmlResourceDownloader downloader = new HtmlResourceDownloader("http://127.0.0.1:" + page.getAddress().getPort()
					+ "/", activity.getCacheDir() + "/welcome", "welcome.html");
			downloader.download();
			assertTrue(new File(activity.getCacheDir(), "welcome/banner.png").length() > 0);
			// banner.png was saved before gone.png failed, yet the failure flag is still set.
			assertTrue(downloader.failed);
		} finally {
			page.stop(0);
		}
	}

	@Test
	public void withoutAConnectionTheUrlIsShown() throws Exception {
		// With the server down the page cannot be cached, so the splash loads the remote URL
		// directly.
		server.stop();
		SplashScreenActivity splash = splash();
		assertEquals(server.url(), shadowOf(splash.page).getLastLoadedUrl());
	}

	@Test
	public void linksOpenOutsideAndTheConsoleIsLogged() throws Exception {
		SplashScreenActivity splash = splash();
		// A "link:" URL is resolved against the page's folder and handed to an outside ACTION_VIEW
		// intent.
		shadowOf(splash.page).getWebViewClient().shouldOverrideUrlLoading(splash.page, "link:promo.html");
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(server.url().replace("welcome.html", "promo.html"), opened.getDataString());

		// The console message is logged under "Web Console", ending with its line number and "of
		// page.".
		shadowOf(splash.page).getWebChromeClient().onConsoleMessage(
				new ConsoleMessage("ready", "welcome.html", 7, ConsoleMessage.MessageLevel.LOG));
		assertTrue(ShadowLog.getLogsForTag("Web Console").stream().anyMatch(l -> l.msg.endsWith("ready -- From line 7 of page.")));
	}
}
