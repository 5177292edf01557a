/*
 * The request is built empty and filled through setters before it is sent. The class sets no
 * defaults, so any field whose setter is not called stays null.
 */
package com.bellefen.fcsdk.sdk.internal.repository.entities.purchase;

/**
 * Body of POST /iap/purchase, which creates a purchase transaction.
 */
public class CreatePurchaseRequestEntity {

    /**
     * This is the store type plus the store's product id, the same pair a ServerProductEntity
     * carries.
     */
    private StoreProductEntity storeProduct;
    /**
     * It holds the currency code and price, which PurchaseVerifyRequestEntity instead keeps as two
     * flat fields.
     */
    private PaymentEntity payment;
    private String purchasePayload;
    /**
     * It has the same String[] shape as the filter arrays of the verify, recover and retry bodies.
     */
    private String[] gameServerNotificationUrlFilters;
    private String zoneId;

    public void setStoreProduct(StoreProductEntity storeProduct) {
        this.storeProduct = storeProduct;
    }

    public void setPayment(PaymentEntity payment) {
        this.payment = payment;
    }

    public void setPurchasePayload(String purchasePayload) {
        this.purchasePayload = purchasePayload;
    }

    public void setGameServerNotificationUrlFilters(String[] gameServerNotificationUrlFilters) {
        this.gameServerNotificationUrlFilters = gameServerNotificationUrlFilters;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }
}
