package com.bellefen.fcsdk.sdk.internal.repository.entities.auth;

/**
 * Reply of POST /auth/user-access-token: the new user access token.
 */
public class AccessTokenEntity {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
