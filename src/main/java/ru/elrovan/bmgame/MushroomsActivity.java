/*
 * Runs the Unity player and shows a Tapjoy banner over it. onCreate gives Tapjoy a Handler: a null
 * message posts mUpdateResults to show the banner, and any other message posts removeBannerAd. The
 * two runnables share linearLayout, the container of the last banner added.
 */
package ru.elrovan.bmgame;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.tapjoy.TapjoyConnect;
import com.unity3d.player.UnityPlayerActivity;

public class MushroomsActivity extends UnityPlayerActivity
{
    /**
     * Null until the first banner is shown; afterwards it points to the most recent container, so
     * later updates and removals can empty it.
     */
    LinearLayout linearLayout = null;
    View bannerView;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
       // Created in onCreate, so the handler and the runnables it posts run on the main thread,
       // which may change views.
       final Handler handler=new Handler()
       {
           @Override
           public void handleMessage(Message msg)
           {
               if(msg!=null)
               {
                   post(removeBannerAd);
               }
               else
               {
                   post(mUpdateResults);
               }
           }
       };

       TapjoyConnect.setHandler(handler);
    }
    final Handler mHandler = new Handler();

    // Create runnable for posting
    final Runnable mUpdateResults = new Runnable() 
    {
        @Override
        public void run() { updateResultsInUi(); }
    };

    final Runnable removeBannerAd = new Runnable() 
    {
            @Override
            public void run() { 
             if (linearLayout != null) {
        	   linearLayout.removeAllViews();
             }
          }
    };


    private void updateResultsInUi() 
    {
    	try
        {
            WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE); 
            // The screen size is used both to scale the banner and to size the full-screen
            // container.
            int width  = windowManager.getDefaultDisplay().getWidth(); 
            int height = windowManager.getDefaultDisplay().getHeight();

            bannerView = TapjoyConnect.getTapjoyConnectInstance().getBannerAdView();

            // With no banner the method returns early and leaves any banner already shown in
            // place.
            if (bannerView == null)
                return;

            int ad_width  = bannerView.getLayoutParams().width;
            int ad_height = bannerView.getLayoutParams().height;

            // Scale the banner down to fit the screen width
            if (width < ad_width) 
            {
                int desired_width  = width;
                // Keeps the aspect ratio, for example a 480-pixel-wide screen and a 640x100 banner
                // give 480*100/640 = 75; multiplying first avoids losing precision to integer
                // division.
                int desired_height = desired_width * ad_height / ad_width;
                ViewGroup.LayoutParams layoutParams = 
                     new ViewGroup.LayoutParams(desired_width, desired_height);
                bannerView.setLayoutParams(layoutParams);
            }

            if (linearLayout != null) {
        	  // Emptying the old container detaches the banner, since a view can have only one
        	  // parent and may be added again below; the emptied container stays in the window.
        	  linearLayout.removeAllViews();
            }
            linearLayout = new LinearLayout(this);
            android.view.ViewGroup.LayoutParams lp = 
                      new android.view.ViewGroup.LayoutParams(
                      width, height);
            linearLayout.setLayoutParams(lp);
            // The padding places the banner at Tapjoy's X and Y offsets inside the full-screen
            // layout.
            linearLayout.setPadding(TapjoyConnect.getTapjoyConnectInstance().getBannerX(), 
                    TapjoyConnect.getTapjoyConnectInstance().getBannerY(), 0, 0); 
            linearLayout.addView(bannerView);
            getWindow().addContentView(linearLayout, 
                       new android.view.ViewGroup.LayoutParams(
                       width,
                       height) );
        }
        catch(Exception ex)
        {
            // Any failure while adding the banner is logged and swallowed, so the activity
            // continues without a banner.
            Log.e("TapjoyPluginActivity", "exception adding banner: " + ex.toString());
        }
    }

} // MushroomsActivity
