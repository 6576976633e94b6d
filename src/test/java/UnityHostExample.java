// The start: no registry serves Unity, so this does the part of the game's Unity scripts on Robolectric,
// printing each call with its answer and what THE_GAME receives. Run it with
// mvn -q test -Dtest=UnityHostExample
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

import ru.elrovan.bmgame.MushroomsActivity;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
    @Test
    public void run()
    {
        // Each log line, including every message to THE_GAME, is printed to the console as it is
        // logged, interleaved with the calls that frame prints.
        ShadowLog.stream = System.out;
        MushroomsActivity activity = Robolectric.buildActivity(MushroomsActivity.class).setup().get();
        Mushroom mushroom = new Mushroom(activity);
        frame("new Mushroom(activity)", mushroom);
        // Each answer is printed through its toString, and frame then idles the looper, so the
        // messages each call caused are printed right after it.
        frame("onCreate", mushroom.onCreate());
        frame("Hello", mushroom.Hello());
        frame("GetVersion", mushroom.GetVersion());
        frame("Langue", mushroom.Langue());
        frame("getAccountName", "'" + mushroom.getAccountName() + "'");
        frame("getAddress", mushroom.getAddress());
        frame("getExternalStorageDirectory", mushroom.getExternalStorageDirectory());
        frame("getExternalDirectory", mushroom.getExternalDirectory());
        frame("isBillingAvailable", mushroom.isBillingAvailable());
        frame("sendBillingRequest(coins_100)", mushroom.sendBillingRequest("coins_100"));
        frame("ResetBilling", mushroom.ResetBilling());
        frame("onDestroy", mushroom.onDestroy());

        // showBannerAd calls the handler given to TapjoyConnect.setHandler straight away, so a
        // handler must be set before this call.
        TapjoyConnect tapjoy = TapjoyConnect.getTapjoyConnectInstance();
        tapjoy.showBannerAd(activity, 0, 420, 480, 75);
        frame("showBannerAd(activity, 0, 420, 480, 75)", "asked");
        // Read after frame has idled the looper, by which time the banner sits in its container.
        ViewGroup container = (ViewGroup) tapjoy.getBannerAdView().getParent();
        System.out.println(describe(container));
        // closeBannerAd only sends message 0; the idle in frame delivers it, and the second
        // description shows what the container holds afterwards.
        tapjoy.closeBannerAd();
        frame("closeBannerAd", "asked");
        System.out.println(describe(container));
    }

    private static String describe(ViewGroup container)
    {
        // Layout sizes print as raw numbers, so a container that fills its parent shows -1
        // (MATCH_PARENT) and one that wraps its content shows -2 (WRAP_CONTENT).
        String text = "container " + container.getLayoutParams().width + "x" + container.getLayoutParams().height
                + " padding " + container.getPaddingLeft() + "," + container.getPaddingTop()
                + " holding " + container.getChildCount();
        for (int i = 0; i < container.getChildCount(); i++) {
            View banner = container.getChildAt(i);
            text += ": banner " + banner.getLayoutParams().width + "x" + banner.getLayoutParams().height;
        }
        return text;
    }

    // Prints a call with its answer, then lets the main looper run, as a Unity frame would.
    private static void frame(String call, Object answer)
    {
        System.out.println(call + " -> " + answer);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
