/*
 * Every field has a setter and none has a getter, so the values set here are read back only
 * reflectively, for example when serialized. The price and currencyCode pair mirrors the
 * PaymentEntity that CreatePurchaseRequestEntity nests.
 */
package com.bellefen.fcsdk.sdk.internal.repository.entities.purchase;

/**
 * Body of POST /iap/purchase/{orderId}: the store receipt of a purchase, to be verified.
 */
public class PurchaseVerifyRequestEntity {

    /**
     * This is a primitive, unlike the nullable text fields: a request whose setPrice is never
     * called still holds 0.0.
     */
    private double price;
    private String currencyCode;
    private String store;
    private String receipt;
    private String storeOrderId;
    private String userId;
    /**
     * It has the same String[] shape as the filter array of the other purchase and subscription
     * bodies.
     */
    private String[] gameServerNotificationUrlFilters;
    private String zoneId;

    public void setPrice(double price) {
        this.price = price;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setStoreOrderId(String storeOrderId) {
        this.storeOrderId = storeOrderId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGameServerNotificationUrlFilters(String[] gameServerNotificationUrlFilters) {
        this.gameServerNotificationUrlFilters = gameServerNotificationUrlFilters;
    }

    /**
     * zoneId, like every reference field here, stays null when its setter is skipped.
     */
    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }
}
