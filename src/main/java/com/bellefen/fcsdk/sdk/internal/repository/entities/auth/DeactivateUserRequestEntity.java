package com.bellefen.fcsdk.sdk.internal.repository.entities.auth;

/**
 * Body of POST /identity/deactivate-user: the session's region codes, sent as the game server
 * notification URL filters like the purchase requests do.
 */
public class DeactivateUserRequestEntity {

    private String[] gameServerNotificationUrlFilters;

    public DeactivateUserRequestEntity(String[] gameServerNotificationUrlFilters) {
        this.gameServerNotificationUrlFilters = gameServerNotificationUrlFilters;
    }
}
