package com.bellefen.fcsdk.sdk.internal.repository.entities.auth;

/**
 * Reply of POST /identity/sign-in: the user, the sign-in session and the access token.
 */
public class VerifiedTokenEntity {

    private User user;
    private String signInSessionId;
    private String signInSessionToken;
    private String accessToken;

    public User getUser() {
        return user;
    }

    public String getSignInSessionId() {
        return signInSessionId;
    }

    public String getSignInSessionToken() {
        return signInSessionToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * The signed-in user. userRegister is true when this sign-in created the account.
     */
    public static class User {
        private String id;
        private long registeredAt;
        private boolean userRegister;

        public String getId() {
            return id;
        }

        public long getRegisteredAt() {
            return registeredAt;
        }

        public boolean isUserRegister() {
            return userRegister;
        }
    }
}
