package com.bellefen.fcsdk.sdk.common.domain.model;

/**
 * Details of a failed server call: the HTTP status (0 when there was no response) and the
 * server's own error code and message.
 */
public class InternalError {

    private int httpErrorCode;
    private String errorCode;
    private String errorMessage;

    /**
     * Starts with the HTTP status and the raw response body as the message.
     */
    public InternalError(int httpErrorCode, String errorMessage) {
        this.httpErrorCode = httpErrorCode;
        this.errorMessage = errorMessage;
    }

    public InternalError(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getHttpErrorCode() {
        return httpErrorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "{httpErrorCode: " + httpErrorCode + ", errorCode: " + errorCode
                + ", errorMessage: " + errorMessage + "}";
    }
}
