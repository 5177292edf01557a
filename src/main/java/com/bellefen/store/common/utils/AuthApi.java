/*
 * Builds full endpoint URLs by appending fixed relative paths to the domain returned by
 * StoreBaseApi.getInstance().getFCStoreDomain(). Each getter reads the domain at call time, so
 * nothing is cached here and a domain changed in StoreBaseApi shows up in every URL requested
 * afterwards. FCStoreTask takes its reset-password, email-verify and SMS-verify URLs from this
 * class.
 */
package com.bellefen.store.common.utils;

public class AuthApi {
    /**
     * Every path starts with a slash and is joined by plain concatenation, so the domain must not
     * end with one: a domain D gives D + "/account/login/encryption", while a D ending in a slash
     * would give a double slash.
     */
    private static final String API_BELLEFEN_LOGIN = "/account/login/encryption";
    private static final String API_BELLEFEN_INIT = "/initV2";
    private static final String API_BELLEFEN_SMS_VERIFY = "/account/verifycode";
    private static final String API_BELLEFEN_SEND_EMAIL_VERIFY = "/account/verifyemail";
    /**
     * This SMS path is separate from API_BELLEFEN_SMS_VERIFY; getMobileAuthSendSMSVerifyApi
     * returns this one and getSendSMSVerifyApi the other, so pick the getter that matches the flow
     * being changed.
     */
    private static final String API_BELLEFEN_MOBILE_AUTH_SMS_VERIFY = "/account/ali/verifycode";
    private static final String API_SET_PWD = "/user/password";
    private static final String API_RESET_PWD = "/user/password/reset";
    private static final String API_GET_ACCOUNT_INFO = "/user/info/v2";
    private static final String API_MODIFY_NICKNAME = "/user/nickname";
    private static final String API_BIND_EMAIL = "/user/bind/email";
    private static final String API_BIND_MOBILE = "/user/bind/phone";
    //bind third account
    private static final String API_BIND_WECHAT = "/user/bind/wechat";
    private static final String API_BIND_WX_RESULT = "/user/bind/wechat/result";
    private static final String API_BIND_FACEBOOK = "/user/bind/facebook";
    private static final String API_BIND_GOOGLE = "/user/bind/google";
    private static final String API_BIND_APPLE = "/user/bind/apple";

    /**
     * The two scan-code paths share the /pcscan prefix and are exposed through getScanCodeCheckApi
     * and getScanCodeLinkApi.
     */
    private static final String API_SCAN_CODE_CHECK = "/pcscan/checkId";
    private static final String API_SCAN_CODE_LINK = "/pcscan/linkTokenWithId";

    private static final String API_INHERIT_CHECK = "/user/inherit/check";
    private static final String API_INHERIT_APPLY = "/user/inherit/apply";

    //bind info
    private static final String API_BIND_INFO = "/account/bindInfo";
    //menubar list info
    private static final String API_MENUBAR_LIST = "/menubar/info";
    //real name
    private static final String API_REAL_NAME_SUBMIT = "/user/bind/realname";
    private static final String API_IS_REAL_NAME_AUTH = "/user/realname";
    private static final String API_REAL_NAME_POPUP = "/realname/popup";

    private static final String API_SCREENSHOT_SHARE = "/capture/picture";
    private static final String API_LINK = "/account/pgsBind";

    /**
     * Unlike the other constants, this one has no API_ prefix; getRefreshTokenApi is its only
     * reader in this class.
     */
    private static final String REFRESH_TOKEN = "/login-manage/refresh-sso-token";

    /**
     * This getter and every one below follow the same pattern, domain plus one constant; a null
     * domain puts the literal text "null" in front of the path.
     */
    public static String getLoginApi() {
        return StoreBaseApi.getInstance().getFCStoreDomain() + API_BELLEFEN_LOGIN;
    }

    public static String getInitApi() {
        return StoreBaseApi.getInstance().getFCStoreDomain() + API_BELLEFEN_INIT;
    }

    /**
     * getSetPwdApi and getResetPwdApi differ only by the trailing /reset segment;
     * FCStoreTask.resetPassword uses the reset one.
     */
    public static String getSetPwdApi() {
        return StoreBaseApi.getInstance().getFCStoreDomain() + API_SET_PWD;
    }

    public static String getResetPwdApi() {
        return StoreBaseApi.getInstance().getFCStoreDomain() + API_RESET_PWD;
    }

    /**
     * FCStoreTask.sendVerifyEmail posts to this URL.
     */
    public static String getSendEmailVerifyApi() {
        return StoreBaseApi.getInstance().getFCStoreDomain() + API_BELLEFEN_SEND_EMAIL_VERIFY;
    }

    /**
     * FCStoreTask.sendVerifyCode posts to this URL.
     */
    public static String getSendSMSVerifyApi() {
        return StoreBaseApi.getInstance().getFCStoreDomain() + API_BELLEFEN_SMS_VERIFY;
    }

    public static String getMobileAuthSendSMSVerifyApi() {
        return StoreBaseApi.getInstance().getFCStoreDomain() + API_BELLEFEN_MOBILE_AUTH_SMS_VERIFY;
    }

    /**
     * Getter and constant names differ here: getUserInfoApi reads API_GET_ACCOUNT_INFO, so search
     * by constant when changing this path.
     */
    public static String getUserInfoApi() {
        return StoreBaseApi.getInstance().getFCStoreDomain() + API_GET_ACCOUNT_INFO;
    }

    public static String getModifyNicknameApi() {
        return StoreBaseApi.getInstance().getFCStoreDomain() + API_MODIFY_NICKNAME;
    }

    public static String getBindMobileApi() {
        return StoreBaseApi.getInstance().getFCStoreDomain() + API_BIND_MOBILE;
    }

    public static String getBindEmailApi() {
        return StoreBaseApi.getInstance().getFCStoreDomain() + API_BIND_EMAIL;
    }

    public static String getBindWechatApi() {
        return StoreBaseApi.getInstance().getFCStoreDomain() + API_BIND_WECHAT;
    }

    public static String getBindWechatResultApi() {
        return StoreBaseApi.getInstance().getFCStoreDomain() + API_BIND_WX_RESULT;
    }

    public static String getBindFacebookApi() {
        return StoreBaseApi.getInstance().getFCStoreDomain() + API_BIND_FACEBOOK;
    }

    public static String getBindGoogleApi() {
        return StoreBaseApi.getInstance().getFCStoreDomain() + API_BIND_GOOGLE;
    }

    public static String getBindAppleApi() {
        return StoreBaseApi.getInstance().getFCStoreDomain() + API_BIND_APPLE;
    }

    public static String getScanCodeCheckApi() {
        return StoreBaseApi.getInstance().getFCStoreDomain() + API_SCAN_CODE_CHECK;
    }

    public static String getScanCodeLinkApi() {
        return StoreBaseApi.getInstance().getFCStoreDomain() + API_SCAN_CODE_LINK;
    }

    public static String getInheritCheckApi() {
        return StoreBaseApi.getInstance().getFCStoreDomain() + API_INHERIT_CHECK;
    }

    public static String getInheritApplyApi() {
        return StoreBaseApi.getInstance().getFCStoreDomain() + API_INHERIT_APPLY;
    }

    public static String getBindInfoApi() {
        return StoreBaseApi.getInstance().getFCStoreDomain() + API_BIND_INFO;
    }

    public static String getMenubarListApi() {
        return StoreBaseApi.getInstance().getFCStoreDomain() + API_MENUBAR_LIST;
    }

    public static String getRealNameSubmitApi() {
        return StoreBaseApi.getInstance().getFCStoreDomain() + API_REAL_NAME_SUBMIT;
    }

    /**
     * getHasRealNameApi returns API_IS_REAL_NAME_AUTH, which differs from the submit path only by
     * the missing /bind segment.
     */
    public static String getHasRealNameApi() {
        return StoreBaseApi.getInstance().getFCStoreDomain() + API_IS_REAL_NAME_AUTH;
    }

    public static String getRealNamePopupApi() {
        return StoreBaseApi.getInstance().getFCStoreDomain() + API_REAL_NAME_POPUP;
    }

    /**
     * getScreenShortInfoApi maps to API_SCREENSHOT_SHARE, the /capture/picture path; the getter
     * name and the constant name do not match.
     */
    public static String getScreenShortInfoApi() {
        return StoreBaseApi.getInstance().getFCStoreDomain() + API_SCREENSHOT_SHARE;
    }

    /**
     * getLinkApi returns the /account/pgsBind path held in API_LINK.
     */
    public static String getLinkApi() {
        return StoreBaseApi.getInstance().getFCStoreDomain() + API_LINK;
    }

    public static String getRefreshTokenApi() {
        return StoreBaseApi.getInstance().getFCStoreDomain() + REFRESH_TOKEN;
    }
}
