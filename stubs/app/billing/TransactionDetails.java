// Stand-in for the in-app billing library's purchase record.
package app.billing;

public class TransactionDetails {
    public final String productId;

    public TransactionDetails(String productId) {
        this.productId = productId;
    }
}
