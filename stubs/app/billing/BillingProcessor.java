// Stand-in for the in-app billing library (android-inapp-billing-v3) that PurchaseLongClickListener
// drives: it talks to no store and answers unpaid. Nothing is owned and no purchase completes,
// unless a test calls setOwnedForTest.
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class BillingProcessor {
    /** Set only by tests, through setOwnedForTest. */
    private static String ownedForTest;

    public boolean subscriptionUpdateSupported;
    public final BillingService billingService = new BillingService();
    public final String packageName;
    public final BillingCache cachedProducts = new BillingCache();
    public final BillingCache cachedSubscriptions = new BillingCache();
    public final IBillingHandler eventHandler;
    private final SharedPreferences prefs;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        packageName = context.getPackageName();
        prefs = context.getSharedPreferences(packageName + "_billing", Context.MODE_PRIVATE);
        eventHandler = handler;
        if (handler != null) {
            new Handler(Looper.getMainLooper()).post(handler::onBillingInitialized);
        }
    }

    /** Test hook: the store then reports this subscription as already owned (response 7). */
    public static void setOwnedForTest(String productId) {
        ownedForTest = productId;
    }

    public void saveString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getPreferencesBaseKey() {
        return packageName + "_preferences";
    }

    public void loadOwnedPurchases() {
        if (ownedForTest != null) {
            cachedSubscriptions.purchases.put(ownedForTest, new TransactionDetails(ownedForTest));
        }
    }

    /** No purchase flow runs here, so a returning purchase request changes nothing. */
    public boolean handleActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        return requestCode == 32459;
    }

    public static TransactionDetails getPurchaseTransactionDetails(String productId, BillingCache cache) {
        return cache.purchases.get(productId);
    }

    /**
     * The store service: billing is supported, and a buy request ends as cancelled by the user (1)
     * unless a test has marked the product owned (7).
     */
    public static final class BillingService {
        public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
            return 0;
        }

        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload)
                throws RemoteException {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", sku.equals(ownedForTest) ? 7 : 1);
            return bundle;
        }
    }
}
