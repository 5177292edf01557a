/*
 * Immutable record of one completed store purchase: three identifiers for the order, the product
 * and user, the receipt, and whether it is a subscription. Every field is final and set once in
 * the constructor, with plain getters and no checks, so any string may be null.
 */
package com.bellefen.fcsdk.sdk.common.domain.model.purchase;

/**
 * A purchase the store completed, with the receipt the server verifies.
 */
public class StorePurchaseResult {

    private final String transactionId;
    private final String storeOrderId;
    private final String originalOrderId;
    private final String productId;
    private final String userId;
    private final String receipt;
    /**
     * A primitive, so unlike the strings it always has a value; false unless the store reported a
     * subscription.
     */
    private final boolean subscription;

    public StorePurchaseResult(String transactionId, String storeOrderId, String originalOrderId,
                               String productId, String userId, String receipt, boolean subscription) {
        this.transactionId = transactionId;
        this.storeOrderId = storeOrderId;
        this.originalOrderId = originalOrderId;
        this.productId = productId;
        this.userId = userId;
        this.receipt = receipt;
        this.subscription = subscription;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getStoreOrderId() {
        return storeOrderId;
    }

    public String getOriginalOrderId() {
        return originalOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returned unchanged; nothing here parses or checks it.
     */
    public String getReceipt() {
        return receipt;
    }

    public boolean isSubscription() {
        return subscription;
    }
}
