package com.bellefen.fcsdk.sdk.common;

import com.bellefen.fcsdk.sdk.common.domain.model.InternalError;

/**
 * An error of the common layer and the providers; the SDK turns it into an FCSDKError.
 */
public class FCCommonError {

    public final FCCommonErrorCode errorCode;
    public final String errorMessage;
    /**
     * Server details, or null when the error did not come from a server reply.
     */
    public final InternalError internalError;

    public FCCommonError(FCCommonErrorCode errorCode, String errorMessage) {
        this(errorCode, errorMessage, null);
    }

    public FCCommonError(FCCommonErrorCode errorCode, String errorMessage, InternalError internalError) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.internalError = internalError;
    }

    /**
     * Same shape as FCSDKError.toString, e.g. "3:timeout".
     */
    @Override
    public String toString() {
        StringBuilder message = new StringBuilder();
        if (errorCode != null) {
            message.append(errorCode.getErrorCode()).append(":");
        }
        message.append(errorMessage);
        if (internalError != null) {
            message.append(" Internal error: ").append(internalError);
        }
        return message.toString();
    }
}
