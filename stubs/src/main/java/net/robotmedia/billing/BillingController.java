// Stand-in for the in-app billing library and its store, which answers later on the main looper and
// always unpaid: the buyer leaves each checkout without paying.
package net.robotmedia.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class BillingController
{
    public enum BillingStatus { UNKNOWN, SUPPORTED, UNSUPPORTED }

    public interface IConfiguration
    {
        byte[] getObfuscationSalt();

        String getPublicKey();
    }

    private static IConfiguration configuration;
    private static final List<IBillingObserver> observers = new ArrayList<>();

    public static void setConfiguration(IConfiguration config)
    {
        configuration = config;
    }

    public static void registerObserver(IBillingObserver observer)
    {
        observers.add(observer);
    }

    public static void unregisterObserver(IBillingObserver observer)
    {
        observers.remove(observer);
    }

    public static BillingStatus checkBillingSupported(Context context)
    {
        answer(observer -> observer.onBillingChecked(true));
        return BillingStatus.UNKNOWN;
    }

    public static void restoreTransactions(Context context)
    {
        answer(IBillingObserver::onTransactionsRestored);
    }

    public static void requestPurchase(Context context, String itemId)
    {
        PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        answer(observer -> {
            observer.onPurchaseIntent(itemId, intent);
            observer.onRequestPurchaseResponse(itemId, BillingRequest.ResponseCode.RESULT_USER_CANCELED);
        });
    }

    /**
     * The body is empty, so nothing is confirmed; in the library this sends the store a
     * confirmation for the item's notifications.
     */
    public static void confirmNotifications(Context context, String itemId)
    {
    }

    /**
     * The body is empty, so no checkout screen opens; in the library this starts the store's
     * purchase intent.
     */
    public static void startPurchaseIntent(Context context, PendingIntent intent, Intent fillIn)
    {
    }

    // The observers registered when the answer comes get it.
    private static void answer(Consumer<IBillingObserver> reply)
    {
        new Handler(Looper.getMainLooper()).post(() -> new ArrayList<>(observers).forEach(reply));
    }
}
