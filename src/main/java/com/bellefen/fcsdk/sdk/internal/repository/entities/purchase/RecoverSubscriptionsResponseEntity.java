package com.bellefen.fcsdk.sdk.internal.repository.entities.purchase;

import java.util.List;

/**
 * Reply of POST /subs/recover: the subscriptions that were restored.
 */
public class RecoverSubscriptionsResponseEntity {

    private List<SubscribeVerifiedEntity> success;

    public List<SubscribeVerifiedEntity> getSuccess() {
        return success;
    }
}
