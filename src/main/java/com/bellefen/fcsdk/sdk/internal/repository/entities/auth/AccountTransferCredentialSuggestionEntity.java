package com.bellefen.fcsdk.sdk.internal.repository.entities.auth;

/**
 * Reply of GET /identity/transfer/suggest: a suggested transfer id and password.
 */
public class AccountTransferCredentialSuggestionEntity {

    private String id;
    private String password;

    public String getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }
}
