// Stand-in for Play Billing Library 3's PurchasesUpdatedListener (the library is not served here).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
