/*
 * Carries one error as a code, a message and a DErrorType category. The enum-only constructor
 * copies the enum's own code and message; the HttpError constructor takes the HTTP status when a
 * response arrived, uses NETWORK_ERROR's 903 otherwise, and gets its message from MessageUtils;
 * the three-argument constructor stores whatever it is given. Because the category is passed
 * separately, getErrorCode and getErrorType().getErrorCode() can differ.
 */
package com.bellefen.store.common.utils;

import com.bellefen.http.okhttp.exception.HttpError;

public class FCStoreError {
    private DErrorType dErrorType;
    private int errorCode;
    private String errorMsg;

    /**
     * Leaves errorCode at 0 and errorMsg and dErrorType null, so toString then shows 0 and null.
     */
    public FCStoreError(){}

    public FCStoreError(DErrorType dErrorType) {
        this.errorCode = dErrorType.getErrorCode();
        this.errorMsg = dErrorType.getErrorMsg();
        this.dErrorType = dErrorType;
    }

    /**
     * Example: FCStoreTask.resetPassword passes SETTINGS_UNKNOWN_ERROR; a 404 response yields
     * errorCode 404 and a failure without a network response yields 903, while the type's own code
     * stays 1000.
     */
    public FCStoreError(HttpError error, DErrorType dErrorType) {
        this.errorCode = (error.hasNetworkResponse()) ? error.networkCode() :
                DErrorType.NETWORK_ERROR.getErrorCode();
        // The message comes from the HttpError via MessageUtils, not from dErrorType's default
        // message.
        this.errorMsg = MessageUtils.getErrorMsgFromHttpError(error);
        this.dErrorType = dErrorType;
    }

    /**
     * Nothing ties errorCode or errorMsg to dErrorType here; any combination is stored.
     */
    public FCStoreError(int errorCode, String errorMsg, DErrorType dErrorType) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.dErrorType = dErrorType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public DErrorType getErrorType() {
        return dErrorType;
    }

    /**
     * With the enum-only constructor and SETTINGS_SEND_VERIFY_CODE_ERROR this gives
     * {errorCode:302, errorMsg:Send verify code error,
     * dErrorType:SETTINGS_SEND_VERIFY_CODE_ERROR}, since the enum prints its constant name.
     */
    public String toString(){
        String toStr = "{errorCode:" + errorCode +
                ", errorMsg:" + errorMsg +
                ", dErrorType:" + dErrorType +
                "}";
        return toStr;
    }

    /**
     * Each constant pairs a code with a default message. Codes are not unique across constants;
     * 500 and 409, for example, each appear more than once. Identify a type by its constant, never
     * by a reverse lookup on the number.
     */
    public enum DErrorType{
        PLUGIN_IS_NOT_FOUND(1003, "This plugin is not found"),

        STORE_AUTH_CANCEL(100, "Auth cancel"),
        STORE_AUTH_ERROR(101, "Auth error"),
        STORE_AUTH_SSO_TOKEN_ERROR(103, "SsoToken is null or ssoToken error"),
        STORE_AUTH_INIT_ERROR(102, "Store init auth data error"),
        STORE_AUTH_INHERIT_ERROR(104, "Account inherit error"),
        STORE_AUTH_ONE_CLICK_ERROR(105, "OneClick login limited error"),
        SETTINGS_SET_PWD_ERROR(301, "Set password error"),
        SETTINGS_SEND_VERIFY_CODE_ERROR(302, "Send verify code error"),
        SETTINGS_UNKNOWN_ERROR(1000, "Unknown error"),
        SETTINGS_BIND_METHOD_INVALID(1001, "bind method is invalid"),

        SETTINGS_BIND_THIRD_ACCOUNT_ERROR(400, "Bind third account error"),

        SETTINGS_BIND_MOBILE_ERROR(303, "Bind mobile error"),
        SETTINGS_SEND_VERIFY_EMAIL_ERROR(304, "Send verify email error"),
        SETTINGS_BIND_EMAIL_ERROR(305, "Bind email error"),
        SETTINGS_BIND_WECHAT_ERROR(500, "Bind wechat error"),
        SETTINGS_BIND_WECHAT_WEB_BOUND(407, "Web platform unoinId has bound bellefen Id"),
        SETTINGS_BIND_WECHAT_FIVECROSSID_BOUND(408, "BELLEFENId has bounded wechat"),
        SETTINGS_BIND_WECHAT_UNIONID_BOUND(409, "Wechat unoinId has already bounded"),
        SETTINGS_BIND_FACEBOOK_ERROR(500, "Bind wechat error"),
        SETTINGS_BIND_FACEBOOK_INVALID_TOKEN(402, "Facebook invalid token"),
        SETTINGS_BIND_FACEBOOK_ID_EMPTY(403, "Facebook id is empty"),
        SETTINGS_BIND_FACEBOOK_USER_NOT_EXIST(404, "User is not exist"),
        SETTINGS_BIND_FACEBOOK_HAS_BOUND_OTHER(409, "Facebook has bound other user"),
        SETTINGS_BIND_GOOGLE_ERROR(600, "Bind google error"),
        SETTINGS_BIND_GOOGLE_HAS_BOUND_OTHER(609, "Google has bound other user"),
        SETTINGS_BIND_APPLE_ERROR(700, "Bind apple error"),
        SETTINGS_BIND_APPLE_HAS_BOUND_OTHER(709, "Apple has bound other user"),
        SETTING_REAL_NAME_SUBMIT_ERROR(500, "Real name auth error"),
        SETTING_CHECK_IS_REAL_NAME_ERROR(501, "check is real name error"),

        SETTINGS_SENSITIVE_WORDS_ERROR(406, "Sensitive words error"),
        BIND_ACCOUNT_FREQUENT_ERROR(411, "bind account too frequent"),

        /**
         * Payment constants use codes 201 to 209 plus 298 and 299.
         */
        PAYMENT_GET_PAY_WAY_ERROR(201, "Get pay way error"),
        PAYMENT_GET_PURCHASE_INFO_ERROR(202, "Get purchase info error"),
        PAYMENT_NOTIFY_SERVER_ORDER_CREATED(203, "FCStore notify response: server order created"),
        PAYMENT_NOTIFY_SERVER_ORDER_CANCEL(204, "FCStore notify response: server order canceled"),
        PAYMENT_NOTIFY_SERVER_ORDER_FAILURE(205, "FCStore notify response: server order failed"),
        PAYMENT_NOTIFY_SERVER_ORDER_UNKNOWN(206, "FCStore notify response: server order query failed"),
        PAYMENT_NOTIFY_SERVER_ORDER_TIMEOUT(207, "FC-Store notify response: server order timed out"),
        PAYMENT_NOTIFY_SERVER_ORDER_ERROR(208, "FCStore notify response: server order error"),
        PAYMENT_CREATE_ORDER_ERROR(209, "Create order error"),
        PAYMENT_NOTIFY_UNKNOWN_STATUS(298, "FCStore notify response: unknown status code (Consider to be failed)"),
        PAYMENT_NOTIFY_ERROR(299, "FCStore notify onError response (Consider to be failed)"),
        /**
         * NETWORK_ERROR's code 903 is what the HttpError constructor uses when no network response
         * exists.
         */
        NETWORK_ERROR(903, "Network error");

        private int code;
        private String errorMsg;

        DErrorType(int code, String errorMsg) {
            this.code = code;
            this.errorMsg = errorMsg;
        }

        public int getErrorCode() {
            return code;
        }

        public String getErrorMsg(){
            return errorMsg;
        }
    }
}
