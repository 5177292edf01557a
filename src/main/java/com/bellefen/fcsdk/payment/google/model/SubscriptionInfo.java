/*
 * Bundles a list of subscription strings with an error code and message, so one return value can
 * report either a result or a failure.
 */
package com.bellefen.fcsdk.payment.google.model;

import com.bellefen.fcsdk.sdk.common.FCCommonErrorCode;

import java.util.List;

public class SubscriptionInfo {

    /**
     * Stored as given, and the getter returns the same list reference, so a change a caller makes
     * to that list is visible here.
     */
    private final List<String> subscriptionInfo;
    private final FCCommonErrorCode errorCode;
    private final String errorMessage;

    public SubscriptionInfo(List<String> subscriptionInfo,
                            FCCommonErrorCode errorCode, String errorMessage) {
        this.subscriptionInfo = subscriptionInfo;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public List<String> getSubscriptionInfo() {
        return subscriptionInfo;
    }

    public FCCommonErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

}
