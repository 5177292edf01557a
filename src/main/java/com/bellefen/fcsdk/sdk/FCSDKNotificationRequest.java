/*
 * Bundles an identifier, the content to show and the trigger that schedules it. The trigger is
 * typed as the base class, so a FCSDKDayNotificationTrigger can be passed as well. No field is
 * validated.
 */
package com.bellefen.fcsdk.sdk;

public class FCSDKNotificationRequest {

    private FCSDKNotificationContent content;

    private String id;

    private FCSDKNotificationTrigger trigger;

    public FCSDKNotificationContent getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public FCSDKNotificationTrigger getTrigger() {
        return trigger;
    }

    public void setContent(FCSDKNotificationContent content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTrigger(FCSDKNotificationTrigger trigger) {
        this.trigger = trigger;
    }
}
