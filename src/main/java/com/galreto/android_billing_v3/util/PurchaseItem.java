package com.galreto.android_billing_v3.util;

/**
 * A purchase as handed to native code, which reads the fields by name.
 */
public class PurchaseItem {
    private String token;
    private String sku;
    private String orderId;
    private String originalJson;

    public void setToken(String token) {
        this.token = token;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }
}
