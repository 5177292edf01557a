/*
 * No constructor or setter fills the token, so only reflective deserialization can set it.
 */
package com.bellefen.fcsdk.sdk.internal.repository.entities.auth;

/**
 * Reply of GET /identity/user-id-token/{uid}.
 */
public class GetIdTokenEntity {

    private String fcsdkUserIdToken;

    public String getFCSDKUserIdToken() {
        return fcsdkUserIdToken;
    }
}
