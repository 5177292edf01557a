/*
 * Holds a user's id, session id and registration time, filled in through its setters, with a
 * toString for logging.
 */
package com.bellefen.fcsdk.sdk;

public final class FCSDKUser {

    /**
     * 用户 ID
     */
    private String userId;

    /**
     * 会话 ID
     */
    private String signInSessionId;

    /**
     * 注册时间 Unix 时间戳
     */
    private long registeredAt;

    /**
     * 获取用户 ID
     * @return 用户 ID
     */
    public String getFCSDKUserId() {
        return userId;
    }

    /**
     * 获取注册时间，Unix 时间戳
     *
     * @return Unix 时间戳
     */
    public long getRegisteredAt() {
        return registeredAt;
    }

    /**
     * 获取用户会话ID
     * @return 用户会话ID
     */
    public String getSignInSessionId() {
        return signInSessionId;
    }

    /**
     * The accessor names use FCSDKUserId while the field is userId, and toString prints it as
     * userId.
     */
    public void setFCSDKUserId(String userId) {
        this.userId = userId;
    }

    public void setRegisteredAt(long registeredAt) {
        this.registeredAt = registeredAt;
    }

    public void setSignInSessionId(String sessionId) {
        this.signInSessionId = sessionId;
    }

    @Override
    public String toString() {
        // Strings are quoted and registeredAt is printed raw, e.g. FCSDKUser{userId='u1',
        // signInSessionId='s1', registeredAt=42}; a null id prints as 'null'.
        return "FCSDKUser{" +
                "userId='" + userId + '\'' +
                ", signInSessionId='" + signInSessionId + '\'' +
                ", registeredAt=" + registeredAt +
                '}';
    }

}
