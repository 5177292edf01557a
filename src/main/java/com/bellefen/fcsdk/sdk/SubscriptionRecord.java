/*
 * Mutable record of one subscription: which store, which product, when it ends, and whether it was
 * revoked or is a free trial.
 */
package com.bellefen.fcsdk.sdk;

public class SubscriptionRecord {

    private String store;
    private String productId;
    /**
     * Raw long with no unit or epoch fixed here. Read it as whatever the code that builds the
     * record supplies.
     */
    private long endDate;
    private boolean isRevoked;
    private boolean isFreeTrial;

    public SubscriptionRecord(final String store, final String productId, final long endDate, final boolean isRevoked, final boolean isFreeTrial) {
        this.store = store;
        this.productId = productId;
        this.endDate = endDate;
        this.isRevoked = isRevoked;
        this.isFreeTrial = isFreeTrial;
    }

    public long getEndDate() {
        return endDate;
    }

    public String getProductId() {
        return productId;
    }

    public String getStore() {
        return store;
    }

    public boolean isFreeTrial() {
        return isFreeTrial;
    }

    public boolean isRevoked() {
        return isRevoked;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    /**
     * JavaBeans naming gives the properties freeTrial and revoked, while the fields keep the is
     * prefix. Tools that read fields instead of accessors see isFreeTrial and isRevoked.
     */
    public void setFreeTrial(boolean isFreeTrial) {
        this.isFreeTrial = isFreeTrial;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setRevoked(boolean isRevoked) {
        this.isRevoked = isRevoked;
    }

    public void setStore(String store) {
        this.store = store;
    }
}
