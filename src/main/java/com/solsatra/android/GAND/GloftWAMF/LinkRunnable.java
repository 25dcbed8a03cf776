package com.solsatra.android.GAND.GloftWAMF;

final class LinkRunnable
    implements Runnable
{

    LinkRunnable(LinkHandler linkHandler, String s)
    {
        host = linkHandler;
        rawUrl = s;
    }

    public final void run()
    {
        String s;
        //转换链接，结果为null时使用原始链接
        String s1 = SplashScreenActivity.resolveLink(host.activity, rawUrl);
        // resolveLink may return null, and then the raw URL is used.
        if(s1 != null)
            s = s1;
        else
            s = rawUrl;
        //去掉"link:"
        host.openLink(s.replace("link:", ""));
    }

    private String rawUrl;
    private LinkHandler host;
}
