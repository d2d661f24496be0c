// Stand-in for the in-app billing library's purchase cache: purchases are held in memory only.
package app.billing;

import java.util.HashMap;
import java.util.Map;

public class BillingCache {
    public final Map<String, TransactionDetails> purchases = new HashMap<>();

    public void reloadDataFromCache() {
    }
}
