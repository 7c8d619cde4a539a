// Stand-in for the engine's native side of FBNBillingClient: a Robolectric shadow whose methods take
// the place of the six `native` callbacks and record them in NativeCallbacks.
package com.galreto.nativestub;

import com.galreto.android_billing_v3.FBNBillingClient;
import com.galreto.android_billing_v3.util.PurchaseItem;
import com.galreto.android_billing_v3.util.Sku;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each callback only records its name and arguments, with objects read into maps of the listed
 * fields, for a later NativeCallbacks.take().
 */
@Implements(FBNBillingClient.class)
public class ShadowFBNBillingClient {
    private static final String[] SKU_FIELDS = {"sku", "title", "description", "price"};
    private static final String[] PURCHASE_FIELDS = {"sku", "token", "orderId", "originalJson"};

    @Implementation
    protected static void cppInitializedCallback(Boolean isInitialized) {
        NativeCallbacks.record("cppInitializedCallback", isInitialized);
    }

    @Implementation
    protected static void cppPurchaseCallback(int errorCode, PurchaseItem[] purchases) {
        NativeCallbacks.record("cppPurchaseCallback", errorCode, NativeCallbacks.read(purchases, PURCHASE_FIELDS));
    }

    @Implementation
    protected static void cppRequestRestoreCallback(PurchaseItem[] purchases) {
        NativeCallbacks.record("cppRequestRestoreCallback", NativeCallbacks.read(purchases, PURCHASE_FIELDS));
    }

    @Implementation
    protected static void cppPurchaseFailedCallback(int errorCode) {
        NativeCallbacks.record("cppPurchaseFailedCallback", errorCode);
    }

    @Implementation
    protected static void cppConsumeCallback(int errorCode, PurchaseItem purchaseItem) {
        NativeCallbacks.record("cppConsumeCallback", errorCode, NativeCallbacks.read(purchaseItem, PURCHASE_FIELDS));
    }

    @Implementation
    protected static void cppRequestDetailsCallback(Sku[] skus) {
        NativeCallbacks.record("cppRequestDetailsCallback", NativeCallbacks.read(skus, SKU_FIELDS));
    }
}
