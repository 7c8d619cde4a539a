// Stand-in for Play Billing Library 3's Purchase (the library is not served here): a product the
// store sold, with a token and an order id of its own.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public final class Purchase {
    private final String sku;
    private final String purchaseToken;
    private final String orderId;
    private boolean acknowledged;

    /**
     * Unlike the real Purchase, which is built from the store's JSON and a signature, this stub
     * takes its three fields directly.
     */
    Purchase(String sku, String purchaseToken, String orderId) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    /** The store owns only completed purchases. */
    public int getPurchaseState() {
        // This is fixed at PURCHASED here, while the real Purchase can report PENDING.
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    void acknowledge() {
        acknowledged = true;
    }

    public String getOriginalJson() {
        try {
            // The JSON is rebuilt from the fields on each call, so acknowledge() shows in it; the
            // real Purchase returns the JSON it was made from.
            return new JSONObject()
                    .put("orderId", orderId)
                    .put("productId", sku)
                    .put("purchaseToken", purchaseToken)
                    .put("acknowledged", acknowledged)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    public static final class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
