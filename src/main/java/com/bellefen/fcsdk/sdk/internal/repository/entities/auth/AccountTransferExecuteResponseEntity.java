package com.bellefen.fcsdk.sdk.internal.repository.entities.auth;

/**
 * Reply of POST /identity/transfer/{id}/execute. It carries the same session as a sign-in:
 * the user, the sign-in session and the access token.
 */
public class AccountTransferExecuteResponseEntity {

    private VerifiedTokenEntity.User user;
    private String signInSessionId;
    private String signInSessionToken;
    private String accessToken;

    public VerifiedTokenEntity.User getUser() {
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
}
