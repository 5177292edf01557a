package com.bellefen.fcsdk.sdk.internal.repository.entities.purchase;

import java.math.BigDecimal;

/**
 * One line of GET /iap/purchase-summary: how often a product was bought and for how much.
 */
public class ServerPurchaseSummaryEntity {

    private StoreProductEntity storeProduct;
    private int count;
    private BigDecimal amount;
    private String currencyCode;

    public StoreProductEntity getStoreProduct() {
        return storeProduct;
    }

    public int getCount() {
        return count;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
