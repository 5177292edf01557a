package com.bellefen.fcsdk.sdk.internal.repository.entities.purchase;

/**
 * A subscription that failed verification, with the reason.
 */
public class SubscribeFailedEntity {

    private String originalOrderId;
    private String reason;

    public String getOriginalOrderId() {
        return originalOrderId;
    }

    public String getReason() {
        return reason;
    }
}
