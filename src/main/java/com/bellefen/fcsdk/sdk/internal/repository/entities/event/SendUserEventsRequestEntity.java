package com.bellefen.fcsdk.sdk.internal.repository.entities.event;

import java.util.ArrayList;

/**
 * Body of POST /analytics/event: the user events to record.
 */
public class SendUserEventsRequestEntity {

    private ArrayList<UserEventEntity> events;

    public SendUserEventsRequestEntity(ArrayList<UserEventEntity> events) {
        this.events = events;
    }
}
