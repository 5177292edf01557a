/*
 * Holds one store purchase as four immutable values (the token, product, order and state) and can
 * write itself out as JSON.
 */
package com.bellefen.fcsdk.payment.google.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class Receipt implements Serializable {

    private final String purchaseToken;
    private final String productId;
    private final String orderId;
    private final int purchaseState;

    public Receipt(String purchaseToken, String productId, String orderId, int purchaseState) {
        this.purchaseToken = purchaseToken;
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseState = purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    /**
     * Gson serializes the four fields under their declared names, so renaming a field changes the
     * JSON keys. A new Gson instance is built on each call.
     */
    public String toJsonString() {
        Gson googleGson = new Gson();
        return googleGson.toJson(this);
    }

}
