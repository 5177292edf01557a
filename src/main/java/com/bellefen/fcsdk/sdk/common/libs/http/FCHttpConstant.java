/*
 * Holds the server error code strings that HttpCallback compares with the code field of 4xx JSON
 * bodies, plus content-encoding header values. Exact codes are matched with a string switch, so
 * they must equal the server's text exactly, case included. SERVER_ERROR_CODE_RISK is a prefix
 * matched with startsWith, so every code that begins with it, including the two RISK_CONTROLLER
 * codes, becomes the risk error.
 */
package com.bellefen.fcsdk.sdk.common.libs.http;

public class FCHttpConstant {
    public static final String SERVER_ERROR_CODE_TOTP_FAILED = "TOTP_FAILED";
    /**
     * A prefix, not a whole code.
     */
    public static final String SERVER_ERROR_CODE_RISK = "RISK_";
    public static final String SERVER_ERROR_CODE_RISK_CONTROLLER_REJECT = "RISK_CONTROLLER_REJECT";
    public static final String SERVER_ERROR_CODE_RISK_CONTROLLER_REVIEW = "RISK_CONTROLLER_REVIEW";
    public static final String SERVER_ERROR_CODE_USER_TEMPORARY_BLACKLISTED = "USER_TEMPORARY_BLACKLISTED";
    public static final String SERVER_ERROR_CODE_USER_PERMANENTLY_BLACKLISTED = "USER_PERMANENTLY_BLACKLISTED";
    public static final String SERVER_ERROR_CODE_ACCESS_TOKEN_EXPIRED = "ACCESS_TOKEN_EXPIRED";
    public static final String SERVER_ERROR_CODE_INVALID_ACCESS_TOKEN = "INVALID_ACCESS_TOKEN";
    public static final String SERVER_ERROR_CODE_SIGN_IN_SESSION_TOKEN_EXPIRED = "SIGN_IN_SESSION_TOKEN_EXPIRED";
    public static final String SERVER_ERROR_CODE_INVALID_SIGN_IN_SESSION_TOKEN = "INVALID_SIGN_IN_SESSION_TOKEN";
    public static final String SERVER_ERROR_CODE_ACTIVATION_CODE_REQUIRED = "ACTIVATION_CODE_REQUIRED";
    public static final String SERVER_ERROR_CODE_INVALID_ACTIVATION_CODE = "INVALID_ACTIVATION_CODE";
    public static final String SERVER_ERROR_CODE_ANTI_ADDICT_PURCHASE_REACHED_LIMIT = "ANTI_ADDICT_PURCHASE_REACHED_LIMIT";
    public static final String SERVER_ERROR_CODE_UNSAFE_PURCHASE = "UNSAFE_PURCHASE";
    public static final String SERVER_ERROR_CODE_PURCHASE_MINORITY_NOT_BIND = "PURCHASE_MINORITY_NOT_BIND";
    public static final String SERVER_ERROR_CODE_PURCHASE_RECEIPT_INVALID = "PURCHASE_RECEIPT_INVALID";

    /**
     * Header name, and the value that marks a gzip-compressed body.
     */
    public static final String CONTENT_ENCODING_KEY = "Content-Encoding";
    public static final String CONTENT_ENCODING_GZIP = "gzip";
}
