/*
 * An immutable record set once in its constructor, and the element type of the purchases list in
 * RetryIncompletePurchasesRequestEntity.
 */
package com.bellefen.fcsdk.sdk.internal.repository.entities.purchase;

/**
 * One incomplete purchase sent for retry.
 */
public class IncompletePurchaseEntity {

    private String userId;
    private String transactionId;
    private String storeOrderId;

    /**
     * The arguments are stored as given, without null checks.
     */
    public IncompletePurchaseEntity(String userId, String transactionId, String storeOrderId) {
        this.userId = userId;
        this.transactionId = transactionId;
        this.storeOrderId = storeOrderId;
    }
}
