/*
 * The body is filled only through setters. store and receipt name the receipt to restore from, and
 * the filter array and zoneId repeat the fields the purchase bodies carry.
 */
package com.bellefen.fcsdk.sdk.internal.repository.entities.purchase;

/**
 * Body of POST /subs/recover: the store receipt whose subscriptions are to be restored.
 */
public class RecoverSubscriptionsRequestEntity {

    private String store;
    private String receipt;
    /**
     * Any field whose setter is never called stays null, because no defaults are set.
     */
    private String[] gameServerNotificationUrlFilters;
    private String zoneId;

    public void setStore(String store) {
        this.store = store;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setGameServerNotificationUrlFilters(String[] gameServerNotificationUrlFilters) {
        this.gameServerNotificationUrlFilters = gameServerNotificationUrlFilters;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }
}
