package com.bellefen.fcsdk.sdk.internal.repository.entities.purchase;

import java.util.List;

/**
 * Reply of POST /iap/purchase/retry-incomplete-purchases: the store orders that were verified
 * and those that failed, with the reason.
 */
public class RetryIncompletePurchasesResponseEntity {

    private List<PurchaseVerifiedEntity> success;
    private List<PurchaseFailedEntity> error;

    public List<PurchaseVerifiedEntity> getSuccess() {
        return success;
    }

    public List<PurchaseFailedEntity> getError() {
        return error;
    }

    /**
     * A verified store order.
     */
    public static class PurchaseVerifiedEntity {
        public String storeOrderId;
    }

    /**
     * A store order that failed verification.
     */
    public static class PurchaseFailedEntity {
        public String storeOrderId;
        public String reason;
    }
}
