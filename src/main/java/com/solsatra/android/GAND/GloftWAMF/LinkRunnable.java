/*
 * Runnable that resolves a link through SplashScreenActivity.resolveLink, keeps the raw URL when
 * that gives null, and passes the result to the LinkHandler's openLink.
 */
package com.solsatra.android.GAND.GloftWAMF;

final class LinkRunnable
    implements Runnable
{

    LinkRunnable(LinkHandler linkHandler, String url)
    {
        host = linkHandler;
        rawUrl = url;
    }

    public final void run()
    {
        String url;
        //转换链接，结果为null时使用原始链接
        String resolved = SplashScreenActivity.resolveLink(host.activity, rawUrl);
        if(resolved != null)
            url = resolved;
        else
            url = rawUrl;
        //去掉"link:"
        host.openLink(url.replace("link:", ""));
    }

    private String rawUrl;
    private LinkHandler host;
}
