package com.bellefen.fcsdk.sdk.internal.repository.entities.event;

/**
 * One user event: its id, category and name, the time in seconds, the payload as a JSON string
 * and an optional extra value.
 */
public class UserEventEntity {

    private String id;
    private String category;
    private String name;
    private long timestamp;
    private String payload;
    private String extra;

    public UserEventEntity(String id, String category, String name, long timestamp,
                           String payload, String extra) {
        this.id = id;
        this.category = category;
        this.name = name;
        this.timestamp = timestamp;
        this.payload = payload;
        this.extra = extra;
    }
}
