/*
 * Mutable record of one purchase transaction tied to a user. It holds a transactionId alongside
 * the store order id, the product, a PurchaseResult.PurchaseState and an original order id. Unlike
 * PurchaseResult's nested types, it carries both the user and transaction identifiers.
 */
package com.bellefen.fcsdk.sdk;

public class PurchaseTransaction {
    private String userId;
    private String transactionId;
    private String storeOrderId;
    private String productId;
    /**
     * Uses PurchaseResult's enum, so both types report the same four states.
     */
    private PurchaseResult.PurchaseState state;
    private String originalOrderId;

    /**
     * Five of the six arguments are Strings. A swapped pair such as transactionId and storeOrderId
     * compiles without warning, and only state is checked by type.
     */
    public PurchaseTransaction(final String userId, final String transactionId, final String storeOrderId, final String productId, final PurchaseResult.PurchaseState state, final String originalOrderId) {
        this.userId = userId;
        this.transactionId = transactionId;
        this.storeOrderId = storeOrderId;
        this.productId = productId;
        this.state = state;
        this.originalOrderId = originalOrderId;
    }

    public String getOriginalOrderId() {
        return originalOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public PurchaseResult.PurchaseState getState() {
        return state;
    }

    public String getStoreOrderId() {
        return storeOrderId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setOriginalOrderId(String originalOrderId) {
        this.originalOrderId = originalOrderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setState(PurchaseResult.PurchaseState state) {
        this.state = state;
    }

    public void setStoreOrderId(String storeOrderId) {
        this.storeOrderId = storeOrderId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
