/*
 * Starts a subscription purchase of the activity's premium product when a view is long-pressed. It
 * checks subscription support, saves a purchase payload, requests a buy intent and launches it for
 * a result. When the store answers that the item is already owned, it looks the purchase up in the
 * caches and, on a match, hides ads and logs an analytics event.
 */
package app.stories;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.velvazo.skazka.littlekids.StartActivity;

import app.billing.BillingCache;
import app.billing.BillingProcessor;
import app.billing.TransactionDetails;

public final class PurchaseLongClickListener implements View.OnLongClickListener {
    public final StartActivity activity;

    public PurchaseLongClickListener(StartActivity startActivity) {
        this.activity = startActivity;
    }

    @Override
    public final boolean onLongClick(View view) {
        BillingProcessor billingProcessor = this.activity.billingProcessor;
        boolean subscriptionUpdateSupported;
        // A positive support answer is kept on the processor and reused; a negative one is asked
        // again on every long press.
        if (billingProcessor.subscriptionUpdateSupported) {
            subscriptionUpdateSupported = true;
        } else {
            try {
                // Only a response of 0 counts as supported; on RemoteException the flag keeps its
                // earlier false value, so the press ends in the debug log below.
                billingProcessor.subscriptionUpdateSupported = billingProcessor.billingService.isBillingSupported(5, billingProcessor.packageName, "subs") == 0;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            subscriptionUpdateSupported = billingProcessor.subscriptionUpdateSupported;
        }
        if (subscriptionUpdateSupported) {
            StartActivity startActivity = this.activity;
            BillingProcessor processor = startActivity.billingProcessor;
            String productId = startActivity.premiumProductId;
            // Without a bound service or with an empty product id the press does nothing.
            if (processor.billingService != null && !TextUtils.isEmpty(productId) && !TextUtils.isEmpty("subs")) {
                try {
                    // The payload joins type and product id, so product X gives subs:X; it is
                    // stored under the processor's preference key and also sent with the buy
                    // request.
                    String purchasePayload = "subs:" + productId;
                    processor.saveString(processor.getPreferencesBaseKey() + ".purchase.last.v2_6", purchasePayload);
                    Bundle buyIntent = processor.billingService.getBuyIntent(3, processor.packageName, productId, "subs", purchasePayload);
                    if (buyIntent != null) {
                        // Response codes other than 0 and 7 end the press silently.
                        int responseCode = buyIntent.getInt("RESPONSE_CODE");
                        if (responseCode == 0) {
                            PendingIntent pendingIntent = (PendingIntent) buyIntent.getParcelable("BUY_INTENT");
                            if (pendingIntent != null) {
                                // The purchase outcome comes back to the activity's
                                // activity-result callback under request code 32459.
                                startActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), 32459, new Intent(), 0, 0,
                                        0);
                            }
                        } else if (responseCode == 7) {
                            // Item already owned: refresh the caches and treat the subscription as bought
                            BillingCache cachedProducts = processor.cachedProducts;
                            // The product cache is consulted first, then the subscription cache;
                            // owned purchases are reloaded from the service only when neither
                            // holds the product id.
                            cachedProducts.reloadDataFromCache();
                            if (!cachedProducts.purchases.containsKey(productId)) {
                                BillingCache cachedSubscriptions = processor.cachedSubscriptions;
                                cachedSubscriptions.reloadDataFromCache();
                                if (!cachedSubscriptions.purchases.containsKey(productId)) {
                                    processor.loadOwnedPurchases();
                                }
                            }
                            TransactionDetails details = BillingProcessor.getPurchaseTransactionDetails(productId, processor.cachedProducts);
                            if (details == null) {
                                details = BillingProcessor.getPurchaseTransactionDetails(productId, processor.cachedSubscriptions);
                            }
                            // The event handler is cast to StartActivity, and ads are hidden only
                            // when a transaction was found in either cache.
                            if (processor.eventHandler != null && details != null) {
                                StartActivity handler = (StartActivity) processor.eventHandler;
                                handler.adsView.setVisibility(8);
                                // The flag is static, so every reader of StartActivity.adsEnabled
                                // sees ads as off.
                                StartActivity.adsEnabled = false;
                                Bundle bundle = new Bundle();
                                handler.analytics.logEvent("by_ads_remove", bundle);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception while purchasing is logged here and not rethrown.
                    Log.e("iabv3", "Error in purchase", e);
                }
            }
        } else {
            Log.d("StartActivity", "onBillingInitialized: Subscription updated is not supported");
        }
        // False leaves the long click unconsumed for the view.
        return false;
    }
}
