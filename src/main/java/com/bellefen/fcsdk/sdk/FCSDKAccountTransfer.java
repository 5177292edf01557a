package com.bellefen.fcsdk.sdk;

/**
 * An account transfer credential: the transfer id and its password, handed to the game as JSON.
 */
public class FCSDKAccountTransfer {

    private final String id;
    private final String password;

    public FCSDKAccountTransfer(final String id, final String password) {
        this.id = id;
        this.password = password;
    }
}
