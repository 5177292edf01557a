package com.bellefen.fcsdk.sdk.internal.repository.entities.auth;

/**
 * Reply of GET /gov/policy: whether the real-name popup is shown, whether it can be skipped and
 * the page it loads.
 */
public class GovPolicyEntity {

    private String popupUrl;
    private boolean enablePopup;
    private boolean popupSkippable;

    public String getPopupUrl() {
        return popupUrl;
    }

    public boolean isEnablePopup() {
        return enablePopup;
    }

    public boolean isPopupSkippable() {
        return popupSkippable;
    }
}
