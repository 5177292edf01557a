package com.bellefen.fcsdk.sdk.common;

/**
 * Error codes of the common layer. The numbers are those of FCSDKErrorCode, which the SDK maps
 * them to with FCSDKErrorCode.find(getErrorCode()).
 */
public enum FCCommonErrorCode {

    SYSTEM_ERROR(1),
    SERVER_ERROR(2),
    NETWORK_ERROR(3),
    SIGN_IN_REQUIRED(5),
    TOTP_FAILED(7),
    RISK_ERROR(8),
    PURCHASE_REACHED_LIMIT(305),
    PURCHASE_UNSAFE(306),
    PURCHASE_MINORITY_NOT_BIND(307),
    PURCHASE_RECEIPT_INVALID(309),
    REQUEST_LIMITED(599);

    private final int errorCode;

    FCCommonErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
