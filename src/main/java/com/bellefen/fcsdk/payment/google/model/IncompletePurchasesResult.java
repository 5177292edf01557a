/*
 * Carries the result of a lookup for incomplete store purchases: either the purchases that were
 * found, or an error code and message, held together in one immutable, serializable value.
 */
package com.bellefen.fcsdk.payment.google.model;

import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StoreIncompletePurchases;

import java.io.Serializable;

public class IncompletePurchasesResult implements Serializable {

    private final StoreIncompletePurchases incompletePurchases;

    private final String errorCode;
    private final String errorMessage;

    /**
     * The message is passed before the code, which is the reverse of the field order, so callers
     * must supply the arguments in this order.
     */
    public IncompletePurchasesResult(StoreIncompletePurchases incompletePurchases,
                                     String errorMessage, String errorCode) {
        this.incompletePurchases = incompletePurchases;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public StoreIncompletePurchases getIncompletePurchases() {
        return incompletePurchases;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

}
