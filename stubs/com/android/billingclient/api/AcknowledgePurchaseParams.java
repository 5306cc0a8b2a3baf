// Stand-in for Google Play Billing (com.android.billingclient:billing), not served here: the store answers "not paid";
// only a test's own call to BillingClient.setTestPurchases can make a purchase appear.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    private AcknowledgePurchaseParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        /**
         * Drops the token, unlike the real builder, which keeps it.
         */
        public Builder setPurchaseToken(String purchaseToken) {
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }
    }
}
