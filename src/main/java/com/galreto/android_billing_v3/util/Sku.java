package com.galreto.android_billing_v3.util;

/**
 * A product's details as handed to native code, which reads the fields by name.
 */
public class Sku {
    private String sku;
    private String description;
    private String price;
    private String title;

    public void SetSku(String sku) {
        this.sku = sku;
    }

    public void SetDescription(String description) {
        this.description = description;
    }

    public void SetPrice(String price) {
        this.price = price;
    }

    public void SetTitle(String title) {
        this.title = title;
    }
}
