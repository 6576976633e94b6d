/*
 * Checks how MushroomsActivity places the Tapjoy banner. askBanner asks the shared TapjoyConnect
 * for a banner and idles the main looper, so the activity's handling has finished before the
 * banner is inspected.
 */
package ru.elrovan.bmgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tapjoy.TapjoyConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MushroomsActivityTest
{
    private final MushroomsActivity activity = Robolectric.buildActivity(MushroomsActivity.class).setup().get();
    private final TapjoyConnect tapjoy = TapjoyConnect.getTapjoyConnectInstance();

    private View askBanner(int x, int y, int width, int height)
    {
        tapjoy.showBannerAd(activity, x, y, width, height);
        shadowOf(Looper.getMainLooper()).idle();
        return tapjoy.getBannerAdView();
    }

    @Test
    public void bannerIsPaddedToTapjoyPositionAndScaledToScreenWidth()
    {
        // The position becomes the container's padding, and a banner 480 wide is scaled to the
        // 320-pixel screen: 480 becomes 320 and 75 * 320 / 480 = 50.
        View banner = askBanner(10, 420, 480, 75);
        ViewGroup first = activity.linearLayout;
        assertSame(first, banner.getParent());
        assertEquals(10, first.getPaddingLeft());
        assertEquals(420, first.getPaddingTop());
        assertEquals(320, banner.getLayoutParams().width);
        assertEquals(50, banner.getLayoutParams().height);

        // The second request empties the old container, and activity.linearLayout is read again
        // rather than reusing first; a banner 200 wide, narrower than the screen, keeps its 200x40
        // size.
        banner = askBanner(0, 0, 200, 40);
        assertEquals(0, first.getChildCount());
        assertSame(activity.linearLayout, banner.getParent());
        assertEquals(200, banner.getLayoutParams().width);
        assertEquals(40, banner.getLayoutParams().height);
        // Placing a banner logs nothing under the tag TapjoyPluginActivity.
        assertTrue(ShadowLog.getLogsForTag("TapjoyPluginActivity").isEmpty());
    }

    @Test
    public void closedSignalEmptiesTheContainer()
    {
        askBanner(0, 0, 200, 40);
        tapjoy.closeBannerAd();
        // The close signal is only sent as a message, so it takes effect once the looper has been
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.linearLayout.getChildCount());
    }
}
