package com.bellefen.fcsdk.sdk.internal.repository.entities.purchase;

import java.util.List;

/**
 * Reply of POST /subs/retry-incomplete-subscribes: the subscriptions that were verified and
 * those that failed.
 */
public class RetryIncompleteSubscriptionsResponseEntity {

    private List<SubscribeVerifiedEntity> success;
    private List<SubscribeFailedEntity> error;

    public List<SubscribeVerifiedEntity> getSuccess() {
        return success;
    }

    public List<SubscribeFailedEntity> getError() {
        return error;
    }
}
