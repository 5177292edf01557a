/*
 * Describes a locally scheduled notification: its body and title text, icon resource id, id,
 * repeat flag, date and time parts, a delay and a day of week. The OrmClass annotation maps it to
 * table TB_LOCAL_NOTIFICATION with primary key ID. The class only stores these values and does no
 * date validation or scheduling itself.
 */
package com.bellefen.fcsdk.sdk.internal.repository.entities.notification;

import com.bellefen.fcsdk.sdk.common.db.interfaces.OrmClass;

@OrmClass(table = "TB_LOCAL_NOTIFICATION", pk = "ID")
public class LocalNotificationEntity {

    private String body;
    private String title;
    private int iconResId;
    private int id;
    /**
     * Stored as an int but read through isRepeat, which is true only for exactly 1; for example
     * setRepeat(1) gives true, while 0 or 2 give false.
     */
    private int repeat;
    private int day;
    private int month;
    private int year;
    private int hour;
    private int minute;
    private int delay;
    /**
     * dayOfWeek and the date fields are independent ints; nothing here keeps them consistent with
     * each other.
     */
    private int dayOfWeek;

    public String getBody() {
        return body;
    }

    public int getDay() {
        return day;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public int getDelay() {
        return delay;
    }

    public int getHour() {
        return hour;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getId() {
        return id;
    }

    public int getMinute() {
        return minute;
    }

    public int getMonth() {
        return month;
    }

    public String getTitle() {
        return title;
    }

    public int getYear() {
        return year;
    }

    public boolean isRepeat() {
        return repeat == 1;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setYear(int year) {
        this.year = year;
    }

}
