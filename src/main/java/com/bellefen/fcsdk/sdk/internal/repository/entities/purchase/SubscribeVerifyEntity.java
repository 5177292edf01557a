package com.bellefen.fcsdk.sdk.internal.repository.entities.purchase;

/**
 * Reply of POST /subs/subscribe. Callers only test it for null; its nested record type is also
 * the element of GET /subs/{uid}/record.
 */
public class SubscribeVerifyEntity {

    /**
     * One subscription of the user: its store product, when it ends (ms), and whether it was
     * revoked or is a free trial.
     */
    public static class SubscriptionRecordEntity {
        private StoreProductEntity storeProduct;
        private long endDate;
        private boolean revoked;
        private boolean freeTrial;

        public StoreProductEntity getStoreProduct() {
            return storeProduct;
        }

        public long getEndDate() {
            return endDate;
        }

        public boolean isRevoked() {
            return revoked;
        }

        public boolean isFreeTrial() {
            return freeTrial;
        }
    }
}
