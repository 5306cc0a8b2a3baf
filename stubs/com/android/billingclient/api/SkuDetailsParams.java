// Stand-in for Google Play Billing (com.android.billingclient:billing), not served here: the store answers "not paid";
// only a test's own call to BillingClient.setTestPurchases can make a purchase appear.
package com.android.billingclient.api;

import java.util.List;

public final class SkuDetailsParams {
    private SkuDetailsParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        /**
         * Both setters drop their argument, unlike the library's, which keeps it.
         */
        public Builder setSkusList(List<String> skusList) {
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams();
        }
    }
}
