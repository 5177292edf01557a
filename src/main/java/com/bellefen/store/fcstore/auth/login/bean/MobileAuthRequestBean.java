/*
 * Carries the inputs of a phone-number login request (token, phone, verification code and a type),
 * all set together by the constructor; type has no setter, so it stays fixed after construction.
 */
package com.bellefen.store.fcstore.auth.login.bean;

/**
 * 手机号登录请求参数
 */
public class MobileAuthRequestBean {

    /**
     * 手机号登录请求
     */
    public static int MOBILE_AUTH = 1;
    /**
     * MOBILE_AUTH and MOBILE_AUTH_MSG are the two named values meant for the type argument of the
     * constructor.
     */
    public static int MOBILE_AUTH_MSG = 2;

    private String token;
    private String phone;
    private String verifyCode;
    private int type;

    public MobileAuthRequestBean(String token, String phone, String verifyCode, int type) {
        this.type = type;
        this.token = token;
        this.phone = phone;
        this.verifyCode = verifyCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

}
