package com.bellefen.fcsdk.sdk.internal.repository.entities.purchase;

/**
 * One incomplete subscription sent for retry, keyed by its original order id.
 */
public class IncompleteSubscriptionEntity {

    private String userId;
    private String transactionId;
    private String originalOrderId;

    public IncompleteSubscriptionEntity(String userId, String transactionId, String originalOrderId) {
        this.userId = userId;
        this.transactionId = transactionId;
        this.originalOrderId = originalOrderId;
    }
}
