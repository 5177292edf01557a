package com.bellefen.fcsdk.sdk.internal.repository.entities.risk;

import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.CreatePurchaseResponseEntity;

/**
 * The review data of a purchase that passed the risk recheck: the created purchase.
 */
public class RiskReviewPurchaseDataEntity {

    private CreatePurchaseResponseEntity purchase;

    public CreatePurchaseResponseEntity getPurchase() {
        return purchase;
    }
}
