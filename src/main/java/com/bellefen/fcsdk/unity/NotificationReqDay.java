/*
 * Bean pairing a notification's id and content with a day-based trigger.
 */
package com.bellefen.fcsdk.unity;

import com.bellefen.fcsdk.sdk.FCSDKDayNotificationTrigger;
import com.bellefen.fcsdk.sdk.FCSDKNotificationContent;

public class NotificationReqDay {
    /**
     * The setters store the given references directly without copying or validation. Callers
     * therefore share the trigger and content objects they pass in.
     */
    private FCSDKDayNotificationTrigger dayTrigger;
    private FCSDKNotificationContent content;
    private String id;

    public FCSDKDayNotificationTrigger getDayTrigger() {
        return dayTrigger;
    }

    public void setDayTrigger(FCSDKDayNotificationTrigger dayTrigger) {
        this.dayTrigger = dayTrigger;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public FCSDKNotificationContent getContent() {
        return content;
    }

    public void setContent(FCSDKNotificationContent content) {
        this.content = content;
    }
}
