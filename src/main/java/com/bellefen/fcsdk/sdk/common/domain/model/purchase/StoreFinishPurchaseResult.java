package com.bellefen.fcsdk.sdk.common.domain.model.purchase;

import java.util.List;

/**
 * Outcome of finishing (consuming) purchases at the store: one transaction per product, with an
 * error code on those that failed.
 */
public class StoreFinishPurchaseResult {

    private final List<StoreIncompletePurchases.Transaction> productResultList;

    public StoreFinishPurchaseResult(List<StoreIncompletePurchases.Transaction> productResultList) {
        this.productResultList = productResultList;
    }

    public List<StoreIncompletePurchases.Transaction> getProductResultList() {
        return productResultList;
    }
}
