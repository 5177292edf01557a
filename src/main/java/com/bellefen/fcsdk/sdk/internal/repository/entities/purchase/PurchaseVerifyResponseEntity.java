package com.bellefen.fcsdk.sdk.internal.repository.entities.purchase;

/**
 * Reply of the purchase verification: a status such as "PURCHASE_SUCCESS",
 * "PURCHASE_IS_PROCESSING" or "PURCHASE_NEED_TO_VERIFY".
 */
public class PurchaseVerifyResponseEntity {

    private String status;

    public String getStatus() {
        return status;
    }
}
