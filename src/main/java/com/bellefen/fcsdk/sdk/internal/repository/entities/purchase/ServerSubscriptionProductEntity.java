/*
 * A read-only record filled only by deserialization. Beside the fields of ServerProductEntity it
 * adds period, groupId and priority, and it has no currencyCode.
 */
package com.bellefen.fcsdk.sdk.internal.repository.entities.purchase;

import java.math.BigDecimal;

/**
 * A subscription product from GET /subs/product. period is a Product.SubscriptionPeriod name.
 */
public class ServerSubscriptionProductEntity {

    private StoreProductEntity storeProduct;
    private String title;
    private BigDecimal tierPrice;
    private String productPayload;
    private StoreBalanceResponseEntity.BalanceEntity exchanged;
    /**
     * It is kept as text here, not as an enum, so any name the server sends is accepted.
     */
    private String period;
    /**
     * This is the group the subscription belongs to, and priority orders it within that group.
     */
    private String groupId;
    /**
     * The value is a primitive, so a reply without priority reads as 0.
     */
    private int priority;

    public StoreProductEntity getStoreProduct() {
        return storeProduct;
    }

    public String getTitle() {
        return title;
    }

    public BigDecimal getTierPrice() {
        return tierPrice;
    }

    public String getProductPayload() {
        return productPayload;
    }

    public StoreBalanceResponseEntity.BalanceEntity getExchanged() {
        return exchanged;
    }

    public String getPeriod() {
        return period;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getPriority() {
        return priority;
    }
}
