// Stand-in for the Tapjoy ad SDK: the banner is a plain green view, and the SDK's signals go to the
// handler that the activity sets.
package com.tapjoy;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

public class TapjoyConnect
{
    private static final TapjoyConnect instance = new TapjoyConnect();
    private static Handler handler;
    private View bannerView;
    private int bannerX, bannerY;

    public static void setHandler(Handler h)
    {
        handler = h;
    }

    public static TapjoyConnect getTapjoyConnectInstance()
    {
        return instance;
    }

    public View getBannerAdView()
    {
        return bannerView;
    }

    public int getBannerX()
    {
        return bannerX;
    }

    public int getBannerY()
    {
        return bannerY;
    }

    // Asked by the game's scripts, as is closeBannerAd.
    public void showBannerAd(Context context, int x, int y, int width, int height)
    {
        bannerView = new View(context);
        bannerView.setBackgroundColor(Color.GREEN);
        bannerView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        bannerX = x;
        bannerY = y;
        handler.handleMessage(null); // banner ready
    }

    public void closeBannerAd()
    {
        handler.sendEmptyMessage(0);
    }
}
