/*
 * Tests Mushroom on a MushroomsActivity that Robolectric builds, reading what it sends to THE_GAME
 * from the log, since UnityPlayer.UnitySendMessage logs each message under the tag "Unity" as
 * "object.method: message". The licence refusal and the billing store's answers are posted to the
 * main looper, so a test sees them only after received() idles it. Each test gets a new activity
 * and Mushroom, and tearDown destroys the Mushroom.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.model.Transaction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import ru.elrovan.bmgame.MushroomsActivity;

@RunWith(RobolectricTestRunner.class)
public class MushroomTest
{
    /**
     * JUnit builds a new test instance for each test method, so every test starts from a new
     * activity; setup() takes it through create, start and resume.
     */
    private final MushroomsActivity activity = Robolectric.buildActivity(MushroomsActivity.class).setup().get();
    private final Mushroom mushroom = new Mushroom(activity);

    @After
    public void tearDown()
    {
        // The last test shows that after onDestroy no more billing answers reach the Mushroom, so
        // this keeps one test's Mushroom out of the next test's messages.
        mushroom.onDestroy();
    }

    // Lets the main looper run, then gives what THE_GAME received so far.
    private static List<String> received()
    {
        // Runs every task posted so far, such as the licence refusal and the store's answers, so
        // their messages are logged before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Gives every Unity line logged so far, not only new ones, which is why the reset test
        // clears the log before it looks again.
        return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void licenceServerRefuses()
    {
        // Only the activity and Mushroom are built: the licence checker posts
        // dontAllow(NOT_LICENSED), and 0x0231 is 2*256 + 3*16 + 1 = 561, the number in the
        // expected message.
        List<String> messages = received();
        assertTrue(messages.contains("THE_GAME.OnLicError: dontAllow:561"));
        assertFalse(messages.stream().anyMatch(m -> m.contains("SetPack")));
    }

    @Test
    public void accountNameIsTheFirstGoogleAccount()
    {
        // With no accounts on the device the name is an empty string, not null.
        assertEquals("", mushroom.getAccountName());
        shadowOf(AccountManager.get(activity)).addAccount(new Account("other@mail.ru", "ru.mail"));
        // The account type is matched ignoring case: "ru.mail" is passed over, "COM.Google" is
        // taken, and the later "com.google" account is never reached.
        shadowOf(AccountManager.get(activity)).addAccount(new Account("first@gmail.com", "COM.Google"));
        shadowOf(AccountManager.get(activity)).addAccount(new Account("second@gmail.com", "com.google"));
        assertEquals("first@gmail.com", mushroom.getAccountName());
    }

    @Test
    public void versionLanguageAddressGreetingAndDirectories()
    {
        assertEquals("1", mushroom.GetVersion());
        // The default locale is set before Langue is called, and a Russian locale is expected to
        // give the three-letter code "rus".
        Locale.setDefault(new Locale("ru"));
        assertEquals("rus", mushroom.Langue());
        assertEquals("market://details?id=ru.elrovan.bmgame", mushroom.getAddress());
        assertEquals("Hello from Android!!!", mushroom.Hello());
        assertTrue(mushroom.getExternalDirectory().contains("/ru.elrovan.bmgame"));
    }

    @Test
    public void billingIsAvailableOnceTheStoreAnswers()
    {
        mushroom.onCreate();
        // Asked before the store has answered, the request only reports the status, which is still
        // UNKNOWN.
        assertEquals("BillingStatus = UNKNOWN", mushroom.sendBillingRequest("coins_100"));
        assertFalse(mushroom.isBillingAvailable());
        // Idling delivers onBillingChecked(true), which turns isBillingAvailable on, and the
        // restored transactions; the early request never started a purchase.
        List<String> messages = received();
        assertTrue(mushroom.isBillingAvailable());
        assertTrue(messages.contains("THE_GAME.JavaMessage: onBillingChecked:true"));
        assertTrue(messages.contains("THE_GAME.JavaMessage: onTransactionsRestored"));
        assertFalse(messages.stream().anyMatch(m -> m.contains("onPurchaseIntent")));
    }

    @Test
    public void purchaseIsUnpaidUnlessTheStoreSaysOk()
    {
        mushroom.onCreate();
        received();
        // Once billing is known to be supported the request returns "Yes", but the store answers
        // RESULT_USER_CANCELED, so no item is given.
        assertEquals("Yes", mushroom.sendBillingRequest("coins_100"));
        List<String> messages = received();
        assertTrue(messages.contains("THE_GAME.JavaMessage: onRequestPurchaseResponse:RESULT_USER_CANCELED"));
        assertFalse(messages.stream().anyMatch(m -> m.contains("OnByeItem")));

        // The test plays a paid purchase itself by calling the observer methods: an OK response,
        // then PURCHASED, which gives OnByeItem with the item id.
        mushroom.onRequestPurchaseResponse("coins_100", BillingRequest.ResponseCode.RESULT_OK);
        mushroom.onPurchaseStateChanged("coins_100", Transaction.PurchaseState.PURCHASED, "order-1");
        messages = received();
        assertTrue(messages.contains("THE_GAME.OnByeItem: coins_100"));
        assertTrue(messages.contains("THE_GAME.JavaMessage: purchase:PURCHASED"));
    }

    @Test
    public void resetChecksOnceAndDestroyStopsTheAnswers()
    {
        mushroom.onCreate();
        received();
        // Cleared so that the count below sees only what the reset caused.
        ShadowLog.clear();
        assertEquals("true", mushroom.ResetBilling());
        List<String> messages = received();
        assertTrue(messages.contains("THE_GAME.JavaMessage: Reset Billing Complete"));
        // Exactly one billing check answers after the reset.
        assertEquals(1, messages.stream().filter(m -> m.endsWith("onBillingChecked:true")).count());

        ShadowLog.clear();
        mushroom.onDestroy();
        mushroom.initBilling();
        // After onDestroy a new initBilling gets no answer at all.
        assertTrue(received().isEmpty());
    }
}
