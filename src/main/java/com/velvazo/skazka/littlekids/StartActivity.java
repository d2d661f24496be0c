/*
 * The launcher activity. It sets its layout and starts analytics and billing. While adsEnabled
 * holds, it creates the shared ad manager once per process. It also wires a long press on the ads
 * view to the purchase flow and opens Player from the start button. The manager lives in the
 * static casManager, so later launches reuse it.
 */
package com.velvazo.skazka.littlekids;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import ads.core.InitConfig;
import ads.core.ManagerImpl;
import ads.core2.AdNetwork;
import ads.core2.SdkHolder;
import app.ads3.ActivityTracker;
import app.billing.BillingProcessor;
import app.billing.IBillingHandler;
import app.stories.CasInitializationListener;
import app.stories.PurchaseLongClickListener;

/**
 * The launcher: starts the ad manager while ads are on, offers the "remove ads" subscription on a
 * long press of its ads view, and opens the player.
 */
public class StartActivity extends Activity implements IBillingHandler {
    /**
     * Checked before the manager is created; when false, onCreate makes no manager.
     */
    public static boolean adsEnabled = true;
    /**
     * Static, so it outlives the activity; the null check in onCreate means only the first launch
     * in a process creates it.
     */
    public static AdNetwork casManager;
    public static int sdkVersion = Build.VERSION.SDK_INT;

    public BillingProcessor billingProcessor;
    public String premiumProductId = "premium";
    public View adsView;
    public FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_layout);
        analytics = FirebaseAnalytics.getInstance(this);
        // This activity is passed as the billing handler, which is why onBillingInitialized is
        // implemented below.
        billingProcessor = new BillingProcessor(this, null, this);
        if (adsEnabled && casManager == null) {
            InitConfig config = new InitConfig();
            config.setPlacement(getPackageName());
            config.setInitListener(new CasInitializationListener());
            config.setContextService(new ActivityTracker(getApplication(), this));
            // Manual loading (5): the player's banner loads only when the player turns its autoload on.
            SdkHolder.INSTANCE.getSettings().setLoadingMode(5);
            casManager = new ManagerImpl(config);
        }
        adsView = findViewById(R.id.adsView);
        adsView.setOnLongClickListener(new PurchaseLongClickListener(this));
        findViewById(R.id.bt_start).setOnClickListener(v -> startActivity(new Intent(this, Player.class)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 32459 is offered to the billing processor. Any other code, or a result
        // the processor does not handle, goes to the default handling.
        if (requestCode != 32459 || !billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBillingInitialized() {
        Log.d("StartActivity", "onBillingInitialized");
    }
}
