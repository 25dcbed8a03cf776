package com.solsatra.android.GAND.GloftWAMF;

import com.solsatra.android.GAND.GloftWAMF.S800x480.GameUtil;
import com.solsatra.android.wrapper.AnimPlayer;
import com.solsatra.android2d.socialnetwork.SocialProfile;

public class ScreenDispatch
{
    public static void dispatchPrimary(int event, String arg)
    {
        // Events are forwarded only when the data set in use is 800x480. Otherwise they are
        // dropped without notice.
        if(AnimPlayer.resourceDir.indexOf("800x480") >= 0)
        {
            //800*480分辨率
            GameUtil.onPrimaryEvent(event);
        }
    }

    public static void dispatchSecondary(int event, String arg)
    {
        if(AnimPlayer.resourceDir.indexOf("800x480") >= 0)
        {
            GameUtil.onSecondaryEvent(event);
        }
    }

    /**
     * Always returns a new SocialProfile.
     */
    public static SocialProfile createSocialNetwork()
    {
        return new SocialProfile();
    }
}
