package com.bellefen.fcsdk.sdk.common.domain.model.purchase;

import java.math.BigDecimal;

/**
 * A product as the store describes it; its price and details are merged into the SDK's Product.
 */
public class StoreProduct {

    private final String productId;
    private final String title;
    private final BigDecimal price;
    private final String priceCode;
    private final String displayPrice;
    private final String description;
    /**
     * The store's own product object, handed back to the store when buying.
     */
    private final Object productDetail;

    public StoreProduct(String productId, String title, BigDecimal price, String priceCode,
                        String displayPrice, String description, Object productDetail) {
        this.productId = productId;
        this.title = title;
        this.price = price;
        this.priceCode = priceCode;
        this.displayPrice = displayPrice;
        this.description = description;
        this.productDetail = productDetail;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getPriceCode() {
        return priceCode;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public String getDescription() {
        return description;
    }

    public Object getProductDetail() {
        return productDetail;
    }
}
