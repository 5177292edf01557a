/*
 * Stateless static helpers: a notification icon from manifest meta-data, PendingIntent flags for
 * the running Android version, the length of a month, and a calendar at a given clock time today
 * in GMT+8.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.bellefen.fcsdk.sdk.common.utils.AppUtil;

import java.util.Calendar;
import java.util.TimeZone;

public abstract class NotificationUtil
{

    /**
     * A missing, zero or negative meta-data value falls back to the application icon.
     */
    public static int getNotificationIcon(Activity activity) {
        int notificationIcon = AppUtil.getMetaDataInteger(activity, "fcsdk_local_notification_icon", 0);
        if (notificationIcon <= 0) {
            ApplicationInfo applicationInfo = activity.getApplicationInfo();
            notificationIcon = applicationInfo.icon;
        }
        return notificationIcon;
    }

    /**
     * Month is 1-based; February uses the Gregorian leap rule (1900 gives 28, 2000 gives 29), and
     * the other months alternate 31/30 with the parity flipping after July, so July and August
     * both give 31.
     */
    public static int getDaysInMonth(int year, int month){
        int day=0;
        if(month == 2){
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) day = 29;
            else day = 28;
        }else{
            if(month <= 7){
                if(month%2 == 0) day = 30;
                else day = 31;
            }else{
                if(month%2 == 0) day = 31;
                else day = 30;
            }
        }
        return day;
    }

    public static int getPendingIntentFlags() {
        // From Android 12 a PendingIntent must state its mutability, so FLAG_MUTABLE is added
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE;
        }
        else {
            return PendingIntent.FLAG_CANCEL_CURRENT;
        }
    }

    /**
     * Keeps today's GMT+8 date, so the returned time may already be in the past.
     */
    public static Calendar getTimeAtGmt8(int hours,int minute) {
        //配置时间
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendar.setTimeInMillis(System.currentTimeMillis());

        //强制校正时区到gmt+8
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        calendar.set(Calendar.HOUR_OF_DAY,hours);

        calendar.set(Calendar.MINUTE,minute);

        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar;
    }


}
