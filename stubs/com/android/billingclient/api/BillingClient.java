// Stand-in for Play Billing Library 3's BillingClient (the library is not served here). It talks to
// PlayStore, the stand-in for Google Play's billing service, and calls each listener on the main
// looper after the call returns, as the library does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * This stub always succeeds and never calls onBillingServiceDisconnected, unlike the library,
     * which reports setup errors and lost connections.
     */
    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(ok()));
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = PlayStore.listedAmong(params.getSkusList());
        mainHandler.post(() -> listener.onSkuDetailsResponse(ok(), found));
    }

    /**
     * This stub ignores the activity, shows no purchase screen and always returns OK, while the
     * library opens Google Play's purchase flow and can return an error.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase purchase = PlayStore.buy(params.getSku());
        mainHandler.post(() -> {
            if (purchase == null) {
                purchasesUpdatedListener.onPurchasesUpdated(
                        new BillingResult(BillingResponseCode.USER_CANCELED, "The purchase was not paid for."), null);
            } else {
                purchasesUpdatedListener.onPurchasesUpdated(ok(), Collections.singletonList(purchase));
            }
        });
        return ok();
    }

    /**
     * The SKU type is ignored here, so every owned purchase comes back.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(PlayStore.owned());
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        final BillingResult result = ownedResult(PlayStore.find(token, true));
        mainHandler.post(() -> listener.onConsumeResponse(result, token));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = PlayStore.find(params.getPurchaseToken(), false);
        if (purchase != null) {
            purchase.acknowledge();
        }
        final BillingResult result = ownedResult(purchase);
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static BillingResult ownedResult(Purchase purchase) {
        return purchase != null ? ok()
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "The item is not owned.");
    }

    public static final class Builder {
        private final BillingClient client = new BillingClient();

        public Builder setListener(PurchasesUpdatedListener listener) {
            client.purchasesUpdatedListener = listener;
            return this;
        }

        /** Every purchase of this store completes at once, so none is ever pending. */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * The library's build throws without a listener or enablePendingPurchases; this stub
         * checks neither.
         */
        public BillingClient build() {
            return client;
        }
    }
}
