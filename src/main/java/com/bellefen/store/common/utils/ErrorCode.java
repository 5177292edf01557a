/*
 * Plain int error codes 501 to 506, defined apart from the DErrorType enum in FCStoreError.
 */
package com.bellefen.store.common.utils;

public class ErrorCode {
    public static final int STORE_AUTH_ERROR = 501;
    public static final int STORE_ACCOUNT_CREATION_ERROR = 502;
    public static final int GET_CREDENTIAL_ERROR = 503;
    public static final int GET_ADVERTISING_ID_ERROR = 504;

    public static final int GET_DEVICE_TOKEN_ERROR = 505;
    public static final int GET_STORE_USER_ID_ERROR = 506;


}
