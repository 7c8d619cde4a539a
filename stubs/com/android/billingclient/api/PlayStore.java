// Stand-in for Google Play's billing service, which is not here: the products listed as in the
// store's console and the purchases this device owns. It answers unpaid: a purchase flow ends
// canceled and sells nothing. Only tests switch it to paid.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PlayStore {
    private static final Map<String, SkuDetails> listed = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean paid = false;
    private static int orders = 0;

    private PlayStore() {
    }

    /** Lists a product for sale, as a developer does in the store's console. */
    public static synchronized void listProduct(String sku, String title, String description, String price) {
        listed.put(sku, new SkuDetails(sku, title, description, price));
    }

    static synchronized List<SkuDetails> listedAmong(List<String> skus) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : skus) {
            if (listed.containsKey(sku)) {
                found.add(listed.get(sku));
            }
        }
        return found;
    }

    /** Returns the purchase made, or null when it is not paid for. */
    static synchronized Purchase buy(String sku) {
        if (!paid || !listed.containsKey(sku)) {
            return null;
        }
        Purchase purchase = new Purchase(sku, UUID.randomUUID().toString(), "GPA.0000-" + (++orders));
        owned.add(purchase);
        return purchase;
    }

    static synchronized List<Purchase> owned() {
        return new ArrayList<>(owned);
    }

    /** Returns the owned purchase with that token, removed when consume is true, or null. */
    static synchronized Purchase find(String purchaseToken, boolean consume) {
        for (Iterator<Purchase> it = owned.iterator(); it.hasNext(); ) {
            Purchase purchase = it.next();
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                if (consume) {
                    it.remove();
                }
                return purchase;
            }
        }
        return null;
    }
}
