package com.bellefen.fcsdk.sdk.internal.repository.entities.event;

/**
 * Payload of a SESSION user event: the session state (for example "START") and its duration.
 */
public class SessionEntity {

    private String state;
    private long duration;

    public SessionEntity(String state, long duration) {
        this.state = state;
        this.duration = duration;
    }
}
