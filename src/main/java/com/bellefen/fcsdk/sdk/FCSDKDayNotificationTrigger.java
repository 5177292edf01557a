/*
 * Notification trigger that adds a delay, while hour, minute and the repeat flag live in the base
 * class fields.
 */
package com.bellefen.fcsdk.sdk;

public class FCSDKDayNotificationTrigger extends FCSDKNotificationTrigger {

    private int delay;

    public int getDelay() {
        return delay;
    }

    @Override
    public int getHour() {
        return super.getHour();
    }

    @Override
    public int getMinute() {
        return super.getMinute();
    }

    public boolean isRepeat() {
        return super.isRepeats();
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * Setters write the base class's package-private fields directly, since
     * FCSDKNotificationTrigger offers only setRepeats.
     */
    public void setHour(int hour) {
        super.hour = hour;
    }

    public void setMinute(int minute) {
        super.minute = minute;
    }

    public void setRepeat(boolean repeat) {
        super.repeats = repeat;
    }

}
