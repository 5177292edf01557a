/*
 * String values for sign-in methods, kept as interface constants. Some differ from their names;
 * for example, ACCOUNT is "pwd".
 */
package com.bellefen.store.common.utils;

public interface LoginMethod {

    String NUMBER = "number";
    String MOBILE = "mobile";
    String ACCOUNT = "pwd";
    String SCAN_CODE = "scanCode";
    String ONE_CLICK = "oneClick";
    String MOBILE_AUTH = "mobileAuth";
    String SSO = "sso";
    String WECHET = "wechat";
    String QQ = "qq";
    String HUAWEI = "huawei";
    String TAP_TAP = "taptap";
    String PHONE = "phone";
    String APPLE = "apple";
    String FACEBOOK = "facebook";
    String GOOGLE = "google";
    String INHERIT = "inherit";
}
