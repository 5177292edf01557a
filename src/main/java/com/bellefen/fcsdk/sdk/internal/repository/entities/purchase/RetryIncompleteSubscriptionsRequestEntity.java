/*
 * The subscription counterpart of the purchase retry body. It is keyed by original order ids and
 * takes List rather than ArrayList for both lists.
 */
package com.bellefen.fcsdk.sdk.internal.repository.entities.purchase;

import java.util.List;

/**
 * Body of POST /subs/retry-incomplete-subscribes.
 */
public class RetryIncompleteSubscriptionsRequestEntity {

    private String store;
    private String receipt;
    /**
     * These are the original order ids, matching the originalOrderId that each
     * IncompleteSubscriptionEntity holds. The class does not check that the two lists agree.
     */
    private List<String> originalOrderIds;
    private List<IncompleteSubscriptionEntity> subscriptions;
    private String[] gameServerNotificationUrlFilters;
    private String zoneId;

    public void setStore(String store) {
        this.store = store;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    /**
     * It stores the caller's list reference as is, so the list must not be changed before the body
     * is sent.
     */
    public void setOriginalOrderIds(List<String> originalOrderIds) {
        this.originalOrderIds = originalOrderIds;
    }

    public void setSubscriptions(List<IncompleteSubscriptionEntity> subscriptions) {
        this.subscriptions = subscriptions;
    }

    public void setGameServerNotificationUrlFilters(String[] gameServerNotificationUrlFilters) {
        this.gameServerNotificationUrlFilters = gameServerNotificationUrlFilters;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }
}
