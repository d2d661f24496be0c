// Stand-in for the in-app billing library's event handler (StartActivity implements it).
package app.billing;

public interface IBillingHandler {
    void onBillingInitialized();
}
