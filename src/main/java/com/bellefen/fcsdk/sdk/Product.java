/*
 * Plain data holder for one store product: identity, price in several forms, an optional in-game
 * currency exchange, and subscription period and grouping. The constructor sets every field at
 * once, and each field stays mutable through its setter. No validation or derivation happens here.
 * Each getter returns exactly what the constructor or the last setter stored.
 */
package com.bellefen.fcsdk.sdk;

import java.math.BigDecimal;

public class Product {

    /**
     * Fixed set of subscription lengths. UNKNOWN is a fifth value next to the four named lengths.
     */
    public enum SubscriptionPeriod {
        ONE_MONTH,
        THREE_MONTHS,
        SIX_MONTHS,
        ONE_YEAR,
        UNKNOWN
    }

    /**
     * Immutable record of an in-game currency grant, split into a paid and a free amount. All
     * three fields are final and have no setters.
     */
    public static class ExchangedInfo {

        /**
         * Neither the name nor the amounts are checked, so null or negative values are stored as
         * given.
         */
        public ExchangedInfo(final String inGameCurrencyName, final int paidAmount, final int freeAmount) {
            this.inGameCurrencyName = inGameCurrencyName;
            this.paidAmount = paidAmount;
            this.freeAmount = freeAmount;
        }

        private final String inGameCurrencyName;
        private final int paidAmount;
        private final int freeAmount;

        public int getFreeAmount() {
            return freeAmount;
        }

        public String getInGameCurrencyName() {
            return inGameCurrencyName;
        }

        public int getPaidAmount() {
            return paidAmount;
        }
    }

    private String productId;
    private String title;
    /**
     * BigDecimal keeps the amount's exact decimal scale instead of rounding it as double would,
     * for example 0.99 stays exactly 0.99.
     */
    private BigDecimal price;
    private String priceCode;
    private BigDecimal tierPrice;
    /**
     * Preformatted price text held apart from price. Nothing keeps the two in step, so calling
     * setPrice does not change displayPrice.
     */
    private String displayPrice;
    /**
     * May be null when the product grants no in-game currency, since nothing here requires a
     * value.
     */
    private ExchangedInfo exchanged;
    private String description;
    private String productPayload;
    /**
     * Untyped detail object. Callers must cast it to whatever type the code that built this
     * Product stored.
     */
    private Object productDetail;
    private SubscriptionPeriod period;
    private String groupId;
    private int priority;

    /**
     * Every field is passed by position. price and tierPrice are both BigDecimal, and several
     * neighbours are Strings, so swapping two of them still compiles.
     */
    public Product(final String productId, final String title, final BigDecimal price, final String priceCode, final BigDecimal tierPrice, final String displayPrice, final ExchangedInfo exchanged, final String description, final String productPayload, final Object productDetail, final SubscriptionPeriod period, final String groupId, final int priority) {
        this.productId = productId;
        this.title = title;
        this.price = price;
        this.priceCode = priceCode;
        this.tierPrice = tierPrice;
        this.displayPrice = displayPrice;
        this.exchanged = exchanged;
        this.description = description;
        this.productPayload = productPayload;
        this.productDetail = productDetail;
        this.period = period;
        this.groupId = groupId;
        this.priority = priority;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public ExchangedInfo getExchanged() {
        return exchanged;
    }

    public String getGroupId() {
        return groupId;
    }

    public SubscriptionPeriod getPeriod() {
        return period;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getPriceCode() {
        return priceCode;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Returns the stored reference itself, so changes made through it affect this Product's
     * detail.
     */
    public Object getProductDetail() {
        return productDetail;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductPayload() {
        return productPayload;
    }

    public BigDecimal getTierPrice() {
        return tierPrice;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayPrice(String displayPrice) {
        this.displayPrice = displayPrice;
    }

    public void setExchanged(ExchangedInfo exchanged) {
        this.exchanged = exchanged;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setPeriod(SubscriptionPeriod period) {
        this.period = period;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setPriceCode(String priceCode) {
        this.priceCode = priceCode;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setProductDetail(Object productDetail) {
        this.productDetail = productDetail;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductPayload(String productPayload) {
        this.productPayload = productPayload;
    }

    public void setTierPrice(BigDecimal tierPrice) {
        this.tierPrice = tierPrice;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
