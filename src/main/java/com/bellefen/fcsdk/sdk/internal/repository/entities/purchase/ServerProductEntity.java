/*
 * A read-only product record filled only by deserialization. storeProduct ties it to a store's
 * product id, and the rest gives its title, price, currency, payload and what buying it adds.
 */
package com.bellefen.fcsdk.sdk.internal.repository.entities.purchase;

import java.math.BigDecimal;

/**
 * A product from GET /iap/product.
 */
public class ServerProductEntity {

    private StoreProductEntity storeProduct;
    private String title;
    /**
     * This is a BigDecimal, so the tier price keeps its exact decimal digits, and it is read
     * together with currencyCode.
     */
    private BigDecimal tierPrice;
    private String currencyCode;
    private String productPayload;
    /**
     * It reuses the balance type: an in-game currency name plus paid and free amounts.
     */
    private StoreBalanceResponseEntity.BalanceEntity exchanged;

    public StoreProductEntity getStoreProduct() {
        return storeProduct;
    }

    public String getTitle() {
        return title;
    }

    public BigDecimal getTierPrice() {
        return tierPrice;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getProductPayload() {
        return productPayload;
    }

    public StoreBalanceResponseEntity.BalanceEntity getExchanged() {
        return exchanged;
    }
}
