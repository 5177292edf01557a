package com.bellefen.fcsdk.sdk.internal.repository.entities.auth;

/**
 * Reply of POST /identity/transfer: the registered transfer id and when it expires.
 */
public class AccountTransferRegisterResponseEntity {

    private String id;
    private long expiresAt;

    public String getId() {
        return id;
    }

    public long getExpiresAt() {
        return expiresAt;
    }
}
