// Stand-in for Play Billing Library 3's BillingFlowParams (the library is not served here).
package com.android.billingclient.api;

public final class BillingFlowParams {
    private SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return skuDetails.getSku();
    }

    /** The SKU a subscription upgrade replaces; in-app products replace none. */
    public String getOldSku() {
        return null;
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
