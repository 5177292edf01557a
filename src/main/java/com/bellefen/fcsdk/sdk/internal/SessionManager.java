/*
 * Process-wide singleton holding the signed-in user, the access and session tokens, the store
 * detail, the zone id and SDK state flags. When the in-memory value is empty, the session token
 * and zone id are read lazily from LocalStorage under the fc_session_info group, and the token is
 * decrypted with KeyStoreCipher. clearSession wipes the user and tokens from memory,
 * CommonCapabilities and storage. setZoneId writes a changed zone id to all three places.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.FCSDKUser;
import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCLog;

/**
 * 会话管理器
 */
public final class SessionManager {
    public FCSDKUser user;
    public String accessToken;
    public String signInSessionToken;
    public String sessionKey;

    public String zoneId;
    public static volatile SessionManager instance;

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                instance = new SessionManager();
            }
        }

        return instance;
    }

    /**
     * Leaves zoneId and sessionKey untouched, so a later sign-in keeps the same zone.
     */
    public void clearSession() {
        signInSessionToken = null;
        storeTypeDetail = null;
        accessToken = null;
        user = null;
        CommonCapabilities.getInstance().setFcUserId(null);
        CommonCapabilities.getInstance().setSignInSessionId(null);
        LocalStorage.getInstance().putString("fc_session_info", "StoreIdToken", null);
        LocalStorage.getInstance().saveSignInSession(null, null, null);
    }

    /**
     * Signed-in state depends only on user being set; the tokens are not checked.
     */
    public boolean isSignedIn() {
        return user != null;
    }

    public String getUserId() {
        return user != null ? user.getFCSDKUserId() : "";
    }

    public String getSignInSessionToken() {
        // Storage is read whenever the cached token is null or empty, so after a failed read each
        // call tries storage again.
        if (TextUtils.isEmpty(signInSessionToken)){
            LocalStorage storage = LocalStorage.getInstance();
            String token = null;
            try {
                String encoded = storage.getString("fc_session_info", "SignInSessionToken");
                if (encoded != null) {
                    KeyStoreCipher codec;
                    synchronized (KeyStoreCipher.class) {
                        if (KeyStoreCipher.instance == null) {
                            KeyStoreCipher.instance = new KeyStoreCipher();
                        }
                        codec = KeyStoreCipher.instance;
                    }
                    byte[] bytes = codec.decrypt(encoded);
                    if (bytes != null) {
                        token = new String(bytes);
                    }
                }
            } catch (Exception e) {
                FCLog.e("Failed to get local 'SignInSessionToken': " + e.getMessage(), e);
            }
            this.signInSessionToken = token;
        }
        return this.signInSessionToken;
    }

    public String storeTypeDetail;

    public boolean initInProgress = false;
    public boolean initialized = false;
    public boolean storeMode = false;
    public boolean onlyInitialize = false;

    public boolean nativeGovUI;
    public String countryCode;
    public boolean walletEnabled;
    public boolean purchaseInProgress;
    public boolean signingIn;
    public boolean disableRealNameVerify = false;
    public String[] regionCodes;

    public String getZoneId() {
        if (TextUtils.isEmpty(zoneId)){
            zoneId = LocalStorage.getInstance().getString("fc_session_info", "ZoneId");
        }
        return zoneId;
    }

    /**
     * 存储服务器大区id
     *
     * @param zoneId 服务器大区id
     */
    public void setZoneId(String zoneId) {
        // Writes only on a real change: either clearing a set value or setting a non-empty value
        // that differs. For example, current "a" with new "" clears it, current null with new ""
        // does nothing, and current "a" with new "a" does nothing.
        if ((TextUtils.isEmpty(zoneId) && !TextUtils.isEmpty(this.zoneId)) ||
                (!TextUtils.isEmpty(zoneId) && !zoneId.equals(this.zoneId))) {
            this.zoneId = zoneId;
            CommonCapabilities.getInstance().setZoneId(zoneId);
            LocalStorage.getInstance().putString("fc_session_info", "ZoneId", zoneId);
        }
    }
}
