package com.bellefen.fcsdk.sdk.internal.repository.entities.purchase;

/**
 * Reply of POST /iap/purchase: the transaction id, whether the store purchase can be skipped
 * (paid from the wallet) and the info handed to the store purchase.
 */
public class CreatePurchaseResponseEntity {

    private String id;
    private boolean skipStoreSdkPurchase;
    private String purchaseInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSkipStoreSdkPurchase() {
        return skipStoreSdkPurchase;
    }

    public String getPurchaseInfo() {
        return purchaseInfo;
    }
}
