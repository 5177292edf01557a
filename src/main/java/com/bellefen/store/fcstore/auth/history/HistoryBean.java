/*
 * Holds one saved login record: login method, raw and display accounts, fcId, SSO token and a
 * timestamp. HistoryUtils stores lists of it as JSON with Gson and orders them by the timestamp,
 * and treats two records as the same when account and login method match.
 */
package com.bellefen.store.fcstore.auth.history;

public class HistoryBean {

    /**
     * 登录类型
     */
    private String loginMethod;

    /**
     * 原始帐号
     */
    private String account;

    /**
     * 展示用帐号
     */
    private String showedAccount;

    /**
     * getHistories renames a key in older stored data to fcId so migrated records fill this field.
     */
    private String fcId;

    /**
     * SSO令牌
     */
    private String ssoToken;

    /**
     * 记录时间戳
     */
    private long timeStap;

    /**
     * No-argument constructor, which Gson can use when reading records back.
     */
    public HistoryBean(){
    }

    public String getAccount() {
        return account;
    }

    public String getFCId() {
        return fcId;
    }

    public String getLoginMethod() {
        return loginMethod;
    }

    public String getShowedAccount() {
        return showedAccount;
    }

    public String getSsoToken() {
        return ssoToken;
    }

    public long getTimeStap() {
        return timeStap;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setFCId(String fcId) {
        this.fcId = fcId;
    }

    public void setLoginMethod(String loginMethod) {
        this.loginMethod = loginMethod;
    }

    public void setShowedAccount(String showedAccount) {
        this.showedAccount = showedAccount;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    public void setTimeStap(long timeStap) {
        this.timeStap = timeStap;
    }

    /**
     * Argument order differs from field declaration order: ssoToken comes second, before account.
     */
    public HistoryBean(String loginMethod, String ssoToken,
                       String account, String fcId, String showedAccount, long timeStap) {
        this.loginMethod = loginMethod;
        this.ssoToken = ssoToken;
        this.account = account;
        this.fcId = fcId;
        this.showedAccount = showedAccount;
        this.timeStap = timeStap;
    }
}
