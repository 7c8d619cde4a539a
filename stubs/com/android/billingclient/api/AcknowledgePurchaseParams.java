// Stand-in for Play Billing Library 3's AcknowledgePurchaseParams (the library is not served here).
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    String getPurchaseToken() {
        return purchaseToken;
    }

    public static final class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Unlike the library, whose build rejects an unset purchase token, this stub's build
         * accepts one.
         */
        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
