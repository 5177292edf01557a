package com.bellefen.fcsdk.sdk;

import java.math.BigDecimal;

/**
 * Purchases of one store product over a period: how many, and the amount paid in one currency.
 */
public class PurchaseSummary {

    private final String store;
    private final String productId;
    private final int count;
    private final BigDecimal amount;
    private final String currencyCode;

    public PurchaseSummary(final String store, final String productId, final int count, final BigDecimal amount, final String currencyCode) {
        this.store = store;
        this.productId = productId;
        this.count = count;
        this.amount = amount;
        this.currencyCode = currencyCode;
    }
}
