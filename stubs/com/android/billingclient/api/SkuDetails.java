// Stand-in for Google Play Billing (com.android.billingclient:billing), not served here: the store answers "not paid";
// only a test's own call to BillingClient.setTestPurchases can make a purchase appear.
package com.android.billingclient.api;

/** A product on sale; this store has none. */
public final class SkuDetails {
    /**
     * Cannot be built here, unlike the library, whose SkuDetails is made from a JSON string.
     */
    private SkuDetails() {
    }
}
