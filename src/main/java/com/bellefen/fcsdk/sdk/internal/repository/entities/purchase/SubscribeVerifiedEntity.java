package com.bellefen.fcsdk.sdk.internal.repository.entities.purchase;

/**
 * A verified subscription: its store product and original order id.
 */
public class SubscribeVerifiedEntity {

    private StoreProductEntity subscriptionStoreProduct;
    private String originalOrderId;

    public StoreProductEntity getSubscriptionStoreProduct() {
        return subscriptionStoreProduct;
    }

    public String getOriginalOrderId() {
        return originalOrderId;
    }
}
