package com.solsatra.android.GAND.GloftWAMF;

import com.solsatra.android.GAND.GloftWAMF.S800x480.GameUtil;
import com.solsatra.android.wrapper.AnimPlayer;
import com.solsatra.android2d.socialnetwork.SocialProfile;

public class ScreenDispatch
{
    public static void dispatchPrimary(int m, String arg)
    {
        // Events are forwarded only when the data set in use is 800x480. Otherwise they are
        // dropped without notice.
        if(AnimPlayer.resourceDir.indexOf("800x480") >= 0)
        {
            //800*480分辨率
            GameUtil.onPrimaryEvent(m);
        }
    }

    public static void dispatchSecondary(int m, String arg)
    {
        if(AnimPlayer.resourceDir.indexOf("800x480") >= 0)
        {
            GameUtil.onSecondaryEvent(m);
        }
    }

    /**
     * Always returns a new SocialProfile. The resolution lookup does not affect the result.
     */
    public static SocialProfile createSocialNetwork()
    {
        AnimPlayer.resourceDir.indexOf("800x480");
        return new SocialProfile();
    }
}
