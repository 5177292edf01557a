/*
 * Collects shared constants: separators, customer-service page selectors, status values, network
 * timeouts, payment identifiers, a preference key and real-name result codes.
 */
package com.bellefen.store.common.utils;

public class Const {
    public static final String HYPHEN = "-";
    public static final String COLON = ":";

    //用于区别在线客服对应的不同主页
    public static final int STORE_ACCOUNT_MANAGER = 0;
    public static final int CUSTOMER_SERVICE_MANAGER = 1;

    //用于区别在线客服对应的不同页面
    public static final int PRIVACY_AGREEMENT = 3;
    public static final int USER_AGREEMENT = 4;

    /**
     * Three distinct status codes, 0 to 2, compared as plain ints.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_ON_FOCUS = 1;
    public static final int STATUS_ERROR = 2;

    public static final int CONNECTION_TIMEOUT_SEC = 15000;  // The maximum period to wait for get a connection
    public static final int SO_TIMEOUT_SEC = 15000;         // The maximum period to get response data

    public static final String TRADE_TYPE_APP  = "APP";
    public static final String WECHAT_APP_ID = "wechatAppId";
    public static final String PAYMENT_PROVIDER_WECHAT = "WeChat";
    public static final String PAYMENT_PROVIDER_ALIPAY = "AliPay";
    public static final String COMMA = ",";
    public static final String SSO_TOKEN_BELLEFEN_STORE_CN = "sso_token_bellefen_store_cn";
    /**
     * Consecutive real-name outcome codes 6001 to 6003, kept apart from the other int constants
     * here.
     */
    public static final int REAL_NAME_RESULT_SUCCESS = 6001;
    public static final int REAL_NAME_RESULT_CANCEL_AND_CAN_SKIP = 6002;
    public static final int REAL_NAME_RESULT_CANCEL_AND_NOT_SKIP = 6003;


}
