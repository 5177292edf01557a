/*
 * Error value handed to SDK callers, combining a code, a message and an optional internal error.
 */
package com.bellefen.fcsdk.sdk;

import com.bellefen.fcsdk.sdk.common.domain.model.InternalError;

public class FCSDKError {

    protected FCSDKErrorCode errorCode;

    protected String errorMessage;

    protected InternalError internalError;

    /**
     * Requires errorCode to be set, unlike toString, which tolerates null.
     */
    public int getErrorCode() {
        return errorCode.getErrorCode();
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public InternalError getInternalError() {
        return internalError;
    }

    @Override
    public String toString() {
        // Builds code:message plus any internal error, e.g. SERVER_ERROR with message timeout
        // gives 2:timeout; a null message appends the text null.
        StringBuilder message = new StringBuilder();
        if (this.errorCode != null) {
            message.append(this.errorCode.getErrorCode()).append(":");
        }
        message.append(this.errorMessage);
        if (this.internalError != null) {
            message.append(" Internal error: ").append(this.internalError.toString());
        }
        return message.toString();
    }

}
