/*
 * Bridges a Unity game to Android licensing, in-app billing and device queries, and reports
 * results to the Unity object THE_GAME through UnitySendMessage. The constructor starts a license
 * check, and its callback sends the size and URL of expansion file 0 to Unity, or a license error.
 * onCreate or ResetBilling registers this object with BillingController's static state as both
 * configuration and observer, then checks billing support. onBillingChecked sets billingAvailable,
 * and sendBillingRequest starts a purchase only after that flag is true. The remaining methods
 * return device details as strings: account name, version code, language and storage paths.
 */
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.APKExpansionPolicy;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Locale;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.IBillingObserver;
import net.robotmedia.billing.model.Transaction;

/**
 * One instance acts as both the billing configuration (salt and key) and the billing observer, and
 * keeps the activity for every later system call.
 */
class Mushroom implements IBillingObserver, BillingController.IConfiguration
{
    /**
     * Salt shared by the billing configuration and the license obfuscator.
     *
     * @return obfuscation salt
     */
    @Override
    public byte[] getObfuscationSalt() {
        return obfuscationSalt;
    }

    private static final byte[] obfuscationSalt = new byte[] {
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0
      };

    /**
     * Modify this with your own key
     *
     * @return public key
     */
    @Override
    public String getPublicKey() {
        // Returns the first and only entry, which is used by BillingController and by
        // LicenseChecker in doCheck.
        return publicKeys[0];
    }

    private static final String[] publicKeys = new String[] {
        "YOUR_LICENSE_PUBLIC_KEY"
    };
    
    private static final String  marketAddress =
    		"market://details?id=ru.elrovan.bmgame";

    public String  getAddress() {return marketAddress; };

    /**
     * Returns the name of the first account whose type matches com.google ignoring case, or an
     * empty string if none matches; when the activity, manager or list is null it returns
     * diagnostic text, which a caller sees as an ordinary string.
     */
    public String  getAccountName() {
        if (activity == null) return "activity = null";
        AccountManager manager = (AccountManager) activity.getSystemService(Context.ACCOUNT_SERVICE); 
        if (manager == null) return "manager = null";
        Account[] list = manager.getAccounts();
        if (list == null) return "acc list = null";

        for(Account account : list) 
        { 
            if(account.type.equalsIgnoreCase("com.google")) 
        	{ 
        		return account.name;
            } 
        }
    
        return "";
    }

// Check market license on loading   
    private void doCheck() 
    {
        Context context = activity.getApplicationContext();
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), 
        					Settings.Secure.ANDROID_ID);

        mLicenseCheckerCallback = new MyLicenseCheckerCallback();

        policy = new APKExpansionPolicy(context, new AESObfuscator(getObfuscationSalt(),
                context.getPackageName(), deviceId));

        mChecker = new LicenseChecker(
                activity, policy, getPublicKey());

        mChecker.checkAccess(mLicenseCheckerCallback);
    }
    /**
     * These three fields are set only in doCheck, which runs once from the constructor.
     */
    private LicenseCheckerCallback mLicenseCheckerCallback;
    private LicenseChecker mChecker;
    private APKExpansionPolicy policy;

    private final Activity activity;

    public Mushroom(final Activity _activity)
    {
    	// The activity is stored before doCheck because doCheck dereferences it at once.
    	activity = _activity;
        doCheck();
    }

    public String GetVersion()
    {
        String app_ver = "";
        PackageManager pm = activity.getPackageManager();
        try
        {
          PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
          // versionCode is returned as decimal text, so versionCode 12 gives "12"; if the package
          // lookup fails, the result stays an empty string.
          app_ver = "" + packageInfo.versionCode;
        }
        catch(PackageManager.NameNotFoundException nnfe)
        {
        }

        return app_ver;
    }

    // detect language

    public String Langue()
    {
        Locale loc = Locale.getDefault();
        if (loc == null) return "Local == null";
        // Returns a three-letter ISO 639-2 code, so an English default locale gives "eng".
        return loc.getISO3Language();
    }
    
    public String Hello() {return "Hello from Android!!!"; }

    public int onCreate ()
    {
    	// The configuration and observer are registered before initBilling so that the controller
    	// has the salt and key, and so the onBillingChecked result reaches this object; always
    	// returns 1.
    	BillingController.setConfiguration (this);
    	BillingController.registerObserver (this);
        errStatus = "called onCreate";
        initBilling ();
        return 1;
    }

    public int onDestroy ()
    {
    	// Undoes the registrations that onCreate made.
    	BillingController.unregisterObserver (this);
    	BillingController.setConfiguration (null);
        return 1;
    }

    public String ResetBilling() 
    {	
    	// Repeats the onCreate sequence after undoing it, then tells Unity the reset is done;
    	// always returns "true".
    	BillingController.unregisterObserver (this);
    	BillingController.setConfiguration (null);
    	BillingController.setConfiguration  (this);
    	BillingController.registerObserver  (this);
        errStatus = "called onCreate";
        initBilling ();
        UnityPlayer.UnitySendMessage("THE_GAME", "JavaMessage", "Reset Billing Complete");
        return "true";
    }

	public String  initBilling()
	{
		// The returned text shows only this call's status; billingAvailable changes only when
		// onBillingChecked runs, which also overwrites errStatus.
		BillingController.BillingStatus info = BillingController.checkBillingSupported(activity);
		errStatus = "BillingStatus = " + info;
		return errStatus;
	}

	
    /**
     * Latest status text, returned by sendBillingRequest whenever billing is unavailable.
     */
    private String errStatus = "no_call_onCreate";
   	private boolean billingAvailable = false;

	// Boolean used by Unity to determine whether you can use InApp Billing
   	public boolean isBillingAvailable () { return billingAvailable; }


	// Starts a purchase when billing is available; otherwise returns the last status.
	// The outcome is reported through the IBillingObserver methods below.
    public String sendBillingRequest (final String item) 
    { 
      // Without billing this returns the last status, for example "no_call_onCreate" before
      // onCreate, or "billingAvailable = false" after a failed check; otherwise it returns "Yes"
      // after the request is sent.
      String ret = errStatus;
      if (billingAvailable) { 
      	  BillingController.requestPurchase (activity, item);
          ret = "Yes"; }
      return ret;
    }  

  public String getExternalStorageDirectory ()
  {
     return Environment.getExternalStorageDirectory ().getAbsolutePath ();
  }

// return data directory for expansion pack depending on current activity,
// or an empty string when shared storage is unavailable
  public String getExternalDirectory ()
  {
     Context context = activity.getApplicationContext ();
     // getExternalFilesDir gives null when shared storage is unavailable, and that case becomes an
     // empty string.
     File dir = context.getExternalFilesDir(null);
     return dir == null ? "" : dir.getAbsolutePath ();
  }

	//---
	// Methods implementing IBillingObserver; results are forwarded to Unity.

	@Override
	public void onBillingChecked(boolean supported)
	{
	  billingAvailable = supported;
	  errStatus = "billingAvailable = " + billingAvailable;
	  // Earlier transactions are restored only when billing is supported; completion is reported
	  // in onTransactionsRestored, and Unity receives for example "onBillingChecked:true".
	  if (billingAvailable) BillingController.restoreTransactions (activity);
	  UnityPlayer.UnitySendMessage ("THE_GAME", "JavaMessage", "onBillingChecked:" + supported);
	}

	@Override
	public void onPurchaseStateChanged (String itemId, Transaction.PurchaseState state, String orderId)
	{
  	  // Unity gets a message such as "purchase:PURCHASED" followed by an empty message, and
  	  // notifications are confirmed only for the PURCHASED state.
  	  UnityPlayer.UnitySendMessage("THE_GAME", "JavaMessage", "purchase:" + state);
  	  UnityPlayer.UnitySendMessage("THE_GAME", "JavaMessage", "");
      if (state ==  Transaction.PurchaseState.PURCHASED) 
          BillingController.confirmNotifications (activity, itemId);
	}


	@Override
	public void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response)
	{
	   UnityPlayer.UnitySendMessage("THE_GAME", "JavaMessage", "onRequestPurchaseResponse:" + response);
	   // Every response code is reported, but only RESULT_OK sends the item id to Unity's
	   // OnByeItem.
	   if (response == BillingRequest.ResponseCode.RESULT_OK)
       UnityPlayer.UnitySendMessage("THE_GAME", "OnByeItem", itemId);
	}


	@Override
	public void onSubscriptionChecked(boolean supported)
	{
	}

	  @Override
	  public void onPurchaseIntent (String itemId, PendingIntent purchaseIntent)
	  {
	  	UnityPlayer.UnitySendMessage("THE_GAME", "JavaMessage", "onPurchaseIntent:" + purchaseIntent);
	    // Launches the purchase UI from the stored activity.
	    BillingController.startPurchaseIntent(activity, purchaseIntent, null);
	  }

	  @Override
	  public void onTransactionsRestored()
	  {
	  	UnityPlayer.UnitySendMessage("THE_GAME", "JavaMessage", "onTransactionsRestored");
      }

  /**
   * LicenseChecker invokes these callbacks, and they read the outer policy field that doCheck
   * assigned.
   */
  private class MyLicenseCheckerCallback implements LicenseCheckerCallback 
  {
    @Override
    public void allow(int policyReason) 
    {
        // Reads expansion file 0 from the policy filled by the license response, and sends its
        // byte count and then its URL to Unity as text.
        String name = policy.getExpansionURL(0); 
        long bytes  = policy.getExpansionFileSize(0);

        UnityPlayer.UnitySendMessage("THE_GAME", "SetPackSize", "" + bytes); 
        UnityPlayer.UnitySendMessage("THE_GAME", "SetPackUrl", "" + name); 
    }


    @Override
    public void dontAllow(int policyReason) 
    {
    	// A LICENSED reason takes the same path as allow; any other reason reaches OnLicError as
    	// "dontAllow:" followed by the integer.
    	if (policyReason == Policy.LICENSED) {
    		// Should not happen
	        String name = policy.getExpansionURL(0); 
	        long bytes  = policy.getExpansionFileSize(0);

	        UnityPlayer.UnitySendMessage("THE_GAME", "SetPackSize", "" + bytes); 
	        UnityPlayer.UnitySendMessage("THE_GAME", "SetPackUrl", "" + name); 
    	}
    	else {
    		UnityPlayer.UnitySendMessage("THE_GAME", "OnLicError", "dontAllow:" + policyReason);
    	}
    }

    @Override
    public void applicationError(int errorCode) 
    {
        // Reports "applicationError:" followed by the integer code.
        UnityPlayer.UnitySendMessage("THE_GAME", "OnLicError", "applicationError:" + errorCode);
    }
  };
} // Mushroom
