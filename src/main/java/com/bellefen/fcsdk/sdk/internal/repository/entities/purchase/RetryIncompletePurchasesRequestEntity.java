/*
 * The body is filled through setters. It pairs a flat list of store order ids with per-purchase
 * records of user, transaction and store order, plus the store, the receipt, the filter array and
 * zoneId.
 */
package com.bellefen.fcsdk.sdk.internal.repository.entities.purchase;

import java.util.ArrayList;

/**
 * Body of POST /iap/purchase/retry-incomplete-purchases.
 */
public class RetryIncompletePurchasesRequestEntity {

    private String store;
    private String receipt;
    /**
     * Nothing in this class checks that these ids agree with the storeOrderId inside each
     * purchases entry.
     */
    private ArrayList<String> storeOrderIds;
    private ArrayList<IncompletePurchaseEntity> purchases;
    private String[] gameServerNotificationUrlFilters;
    private String zoneId;

    public void setStore(String store) {
        this.store = store;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    /**
     * This keeps the caller's list reference rather than a copy, so later changes to that list
     * show up in the body.
     */
    public void setStoreOrderIds(ArrayList<String> storeOrderIds) {
        this.storeOrderIds = storeOrderIds;
    }

    public void setPurchases(ArrayList<IncompletePurchaseEntity> purchases) {
        this.purchases = purchases;
    }

    public void setGameServerNotificationUrlFilters(String[] gameServerNotificationUrlFilters) {
        this.gameServerNotificationUrlFilters = gameServerNotificationUrlFilters;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }
}
