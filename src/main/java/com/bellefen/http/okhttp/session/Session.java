/*
 * Holds process-wide session values in one lazily created instance; the access token is volatile,
 * so a write on one thread is seen by readers on other threads.
 */
package com.bellefen.http.okhttp.session;

import com.bellefen.http.okhttp.utils.HttpLog;

/**
 * Description: Session
 */
public class Session {
    /**
     * store access token
     */
    private volatile String storeAccessToken;
    private String dnsKeySuffix;
    private String dnsIdSuffix;

    private Session() {
    }

    public static Session getInstance() {
        return Holder.instance;
    }

    public static class Holder {
        static Session instance = new Session();
    }

    public String getStoreAccessToken() {
        return storeAccessToken;
    }

    public void setStoreAccessToken(String storeAccessToken) {
        this.storeAccessToken = storeAccessToken;
        // The token itself is never logged, only whether it is null.
        HttpLog.d("Session", "setStoreAccessToken: " + (storeAccessToken == null ? "null" : "***"));
    }

}
