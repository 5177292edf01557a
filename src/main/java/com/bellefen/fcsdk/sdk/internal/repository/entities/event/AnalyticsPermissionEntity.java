package com.bellefen.fcsdk.sdk.internal.repository.entities.event;

/**
 * Body and reply of /analytics/permission: whether the user opted out of personal analytics.
 */
public class AnalyticsPermissionEntity {

    private boolean personalAnalyticsOptedOut;

    public AnalyticsPermissionEntity(boolean personalAnalyticsOptedOut) {
        this.personalAnalyticsOptedOut = personalAnalyticsOptedOut;
    }

    public boolean isPersonalAnalyticsOptedOut() {
        return personalAnalyticsOptedOut;
    }
}
