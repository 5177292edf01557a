/*
 * Bean pairing a notification's id and content with a weekly trigger.
 */
package com.bellefen.fcsdk.unity;

import com.bellefen.fcsdk.sdk.FCSDKDayNotificationTrigger;
import com.bellefen.fcsdk.sdk.FCSDKNotificationContent;

public class NotificationReqWeek {
    private String id;
    private FCSDKNotificationContent content;
    /**
     * The weekly trigger has the same FCSDKDayNotificationTrigger type as NotificationReqDay's
     * trigger; only the field name differs.
     */
    private FCSDKDayNotificationTrigger weekTrigger;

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

    public FCSDKDayNotificationTrigger getWeekTrigger() {
        return weekTrigger;
    }

    public void setWeekTrigger(FCSDKDayNotificationTrigger weekTrigger) {
        this.weekTrigger = weekTrigger;
    }
}
