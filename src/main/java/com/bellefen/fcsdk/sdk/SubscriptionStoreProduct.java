package com.bellefen.fcsdk.sdk;

/**
 * A subscription product of one store, as recovered for the user.
 */
public class SubscriptionStoreProduct {

    private final String store;
    private final String productId;

    public SubscriptionStoreProduct(final String store, final String productId) {
        this.store = store;
        this.productId = productId;
    }
}
