package com.solsatra.android.GAND.GloftWAMF;

final class LowProfileRunnable
    implements Runnable
{

    LowProfileRunnable(LowProfileListener lowprofilelistener)
    {
        owner = lowprofilelistener;
    }

    //重新设置SystemUiVisibility
    public final void run()
    {
        //让lowprofilelistener的activity重新进入LowProfile
        owner.activity.getWindow().getDecorView().setSystemUiVisibility(0);
        owner.activity.getWindow().getDecorView().setSystemUiVisibility(1);
    }

    private LowProfileListener owner;
}
