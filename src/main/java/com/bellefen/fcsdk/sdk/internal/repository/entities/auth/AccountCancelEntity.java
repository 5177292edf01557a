package com.bellefen.fcsdk.sdk.internal.repository.entities.auth;

/**
 * Reply of GET /alibaba/identity/deactivate/{uid}. applyTime is when the user applied for account
 * cancellation; 0 (or an absent key) means no application.
 */
public class AccountCancelEntity {

    private long applyTime;

    public long getApplyTime() {
        return applyTime;
    }
}
