/*
 * Concrete FCSDKError whose constructors set the inherited code and message directly. The
 * three-argument form also keeps an InternalError, which ShareResultAdapter uses when it wraps a
 * common error.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.FCSDKErrorCode;

public final class DetailedError extends FCSDKError {

    public DetailedError(FCSDKErrorCode errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public DetailedError(FCSDKErrorCode errorCode, String errorMessage,
            com.bellefen.fcsdk.sdk.common.domain.model.InternalError internalError) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.internalError = internalError;
    }

}
