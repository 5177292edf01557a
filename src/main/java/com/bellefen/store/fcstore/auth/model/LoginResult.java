/*
 * Mutable holder for a login response. It holds SSO and access tokens, new-user and can-bind
 * flags, int real-name fields, a nested UserInfoBean with two int ids, and an encrypted mobile
 * number. Every getter returns its field as stored except getRealMobile, which decrypts with AES
 * using NetResultKeyUtil's key and IV.
 */
package com.bellefen.store.fcstore.auth.model;

import com.bellefen.fcsdk.sdk.common.utils.AESUtil;
import com.bellefen.fcsdk.sdk.common.utils.NetResultKeyUtil;

public class LoginResult {

    /**
     * The real-name fields are ints, not booleans, and no range is enforced here.
     */
    private int realNameCanSkip;
    private int realNameType;
    private String realMobile;
    private int hasRealName;

    private UserInfoBean userInfo;
    private String ssoToken;
    private String accessToken;
    private boolean newUserFlag;
    private boolean canBind;

    public String getAccessToken() {
        return accessToken;
    }

    public boolean getCanBind() {
        return canBind;
    }

    public int getHasRealName() {
        return hasRealName;
    }

    // The stored mobile number is AES-encrypted; key and IV are kept reversed
    public String getRealMobile() {
        // Decrypts on every call, with no caching. Any exception from decryption yields "", so
        // callers cannot tell an absent number from a failed one.
        try {
            return AESUtil.decrypt(realMobile,
                    NetResultKeyUtil.getNetResultKey().reverse().toString(),
                    NetResultKeyUtil.getNetResultIv().reverse().toString());
        } catch (Exception e) {
            return "";
        }
    }

    public int getRealNameCanSkip() {
        return realNameCanSkip;
    }

    public int getRealNameType() {
        return realNameType;
    }

    public String getSsoToken() {
        return ssoToken;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public boolean isNewUserFlag() {
        return newUserFlag;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCanBind(boolean canBind) {
        this.canBind = canBind;
    }

    public void setHasRealName(int hasRealName) {
        this.hasRealName = hasRealName;
    }

    public void setNewUserFlag(boolean newUserFlag) {
        this.newUserFlag = newUserFlag;
    }

    /**
     * Stored as given; because getRealMobile decrypts it, this should hold the encrypted text.
     */
    public void setRealMobile(String realMobile) {
        this.realMobile = realMobile;
    }

    public void setRealNameCanSkip(int realNameCanSkip) {
        this.realNameCanSkip = realNameCanSkip;
    }

    public void setRealNameType(int realNameType) {
        this.realNameType = realNameType;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }


    /**
     * Both ids are held as ints in this bean, openId included.
     */
    public static class UserInfoBean {
        private int mid;
        private int openId;

        public int getMid() {
            return mid;
        }

        public int getOpenId() {
            return openId;
        }

        public void setMid(int mid) {
            this.mid = mid;
        }

        public void setOpenId(int openId) {
            this.openId = openId;
        }
    }
}
