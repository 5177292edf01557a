/*
 * Base trigger holding hour, minute and a repeat flag; the fields are package-private so
 * subclasses in this package can set hour and minute directly.
 */
package com.bellefen.fcsdk.sdk;

public class FCSDKNotificationTrigger {

    int hour;
    int minute;
    boolean repeats;

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public boolean isRepeats() {
        return repeats;
    }

    public void setRepeats(boolean repeats) {
        this.repeats = repeats;
    }
}
