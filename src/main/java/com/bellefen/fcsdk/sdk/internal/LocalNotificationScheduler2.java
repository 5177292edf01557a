/*
 * Turns local notification entities into AlarmManager alarms aimed at AlarmReceiver.
 * scheduleDelayed and scheduleWeekly each start from the calendar that
 * NotificationUtil.getTimeAtGmt8 builds for the notification's hour and minute, work out a trigger
 * time, and pass it to scheduleAlarm, which packs the notification fields into the broadcast
 * intent. The notification id serves as the PendingIntent request code, and cancelAlarm uses it to
 * find the same alarm again.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.internal.core.extras.notification.receiver.AlarmReceiver;
import com.bellefen.fcsdk.sdk.internal.repository.entities.notification.LocalNotificationEntity;

import java.util.Calendar;

/**
 * 本地通知调度者
 */
public final class LocalNotificationScheduler2 {

    public final Context context;

    public LocalNotificationScheduler2(Context context) {
        this.context = context;
    }

    /**
     * 注册延时通知。
     */
    public void scheduleDelayed(LocalNotificationEntity notification) {
        Calendar calendar = NotificationUtil.getTimeAtGmt8(notification.getHour(), notification.getMinute());

        // With a positive delay, the date is moved so that it lands delay days after the
        // notification's stored year, month and day. With zero or negative delay, only today's
        // hour and minute are used.
        if (notification.getDelay() > 0) {
            int currentYear = calendar.get(Calendar.YEAR);
            int currentMouth = calendar.get(Calendar.MONTH) + 1;
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

            // Each branch adds the days still owed, which is delay minus the days already gone
            // since the stored date, and applies only while fewer than delay days have gone.
            // Cross-year: stored December 30, today January 2, delay 5 gives 31 - 30 + 2 = 3 days
            // gone, so 2 are added and the alarm lands on January 4. Cross-month uses the stored
            // month's length instead of 31: stored January 30, today February 2 also gives 3 gone
            // and adds 2. Same month: stored day 10, today 12, delay 5 gives 2 gone and adds 3,
            // landing on day 15.
            if (currentYear - notification.getYear() == 1
                && currentMouth + 12 - notification.getMonth() == 1
                && 31 - notification.getDay() + currentDay < notification.getDelay()
            ) {
                // 跨年
                calendar.add(Calendar.DAY_OF_MONTH,
                    notification.getDelay() - (31 - notification.getDay() + currentDay));
            } else if (currentYear == notification.getYear()
                && currentMouth - notification.getMonth() == 1
                && (NotificationUtil.getDaysInMonth(notification.getYear(), notification.getMonth()) - notification.getDay() + currentDay < notification.getDelay())
            ) {
                // 跨月
                calendar.add(Calendar.DAY_OF_MONTH,
                    notification.getDelay() - (NotificationUtil.getDaysInMonth(notification.getYear(), notification.getMonth()) - notification.getDay() + currentDay));
            } else if (currentYear == notification.getYear()
                && currentMouth == notification.getMonth()
                && currentDay - notification.getDay() < notification.getDelay()) {
                // 同月
                calendar.add(Calendar.DAY_OF_MONTH, notification.getDelay() - (currentDay - notification.getDay()));
            } else if (currentYear == notification.getYear()
                && currentMouth == notification.getMonth()
                && currentDay == notification.getDay()) {
                calendar.add(Calendar.DAY_OF_MONTH, notification.getDelay());
            }
        }

        // If no branch matched, for example when delay days or more have already passed, the date
        // stays as today.
        long triggerTime = calendar.getTimeInMillis();

        // A trigger time already in the past is pushed one day later, so a time of day that has
        // gone by today fires tomorrow.
        if (System.currentTimeMillis() > triggerTime) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            triggerTime = calendar.getTimeInMillis();
        }

        FCLog.d("local notification trigger at time: " + triggerTime / 1000 + " s.");
        scheduleAlarm(notification, triggerTime);
    }

    /**
     * 注册循环通知。
     */
    public void scheduleWeekly(LocalNotificationEntity notification) {
        Calendar calendar = NotificationUtil.getTimeAtGmt8(
            notification.getHour(), notification.getMinute());

        int currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        FCLog.e("currentDayOfWeek: " + currentDayOfWeek);
        int expectDayOfWeek = notification.getDayOfWeek();
        if (currentDayOfWeek < expectDayOfWeek) {
            calendar.add(Calendar.DAY_OF_MONTH, expectDayOfWeek - currentDayOfWeek);
        } else if (currentDayOfWeek > expectDayOfWeek) {
            // Wraps into next week. For example, today Thursday (5) and wanted Tuesday (3) give 3
            // - 5 + 7 = 5 days ahead.
            int delay = expectDayOfWeek - currentDayOfWeek + 7;
            calendar.add(Calendar.DAY_OF_MONTH, delay);
        } else if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        }

        long triggerAtMillis = calendar.getTimeInMillis();

        FCLog.d("local notification trigger at time: " + triggerAtMillis / 1000 + " s.");
        scheduleAlarm(notification, triggerAtMillis);
    }

    public void scheduleAlarm(LocalNotificationEntity notification, long triggerTime) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        alarmIntent.setAction("com.bellefen.fcsdk.notification.alarm.ACTION");

        alarmIntent.putExtra("id", notification.getId());
        alarmIntent.putExtra("title", notification.getTitle());
        alarmIntent.putExtra("body", notification.getBody());
        alarmIntent.putExtra("smallIcon", notification.getIconResId());
        alarmIntent.putExtra("repeat", notification.isRepeat());
        alarmIntent.putExtra("hour", notification.getHour());
        alarmIntent.putExtra("minute", notification.getMinute());


        // The interval extra is seven days for a repeating notification with a weekday set, and
        // one day otherwise. It is only carried in the intent, because AlarmManager is given a
        // one-shot alarm here.
        if(notification.isRepeat() && notification.getDayOfWeek() != 0){
            alarmIntent.putExtra("interval", AlarmManager.INTERVAL_DAY * 7);
        } else {
            alarmIntent.putExtra("interval", AlarmManager.INTERVAL_DAY);
        }

        final int flags = NotificationUtil.getPendingIntentFlags();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notification.getId(), alarmIntent, flags);

        // 仅在可以设置精确闹钟时使用精确闹钟，否则使用时间窗口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && alarmManager.canScheduleExactAlarms()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
            }
        } else {
            // The window length is INTERVAL_FIFTEEN_MINUTES / 90 = 900000 / 90 = 10000 ms, so the
            // alarm may fire up to ten seconds after triggerTime.
            alarmManager.setWindow(AlarmManager.RTC_WAKEUP, triggerTime,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES / 90, pendingIntent);
        }
    }

    public synchronized void cancelAlarm(int id) {
        FCLog.d("remove alarm, id: " + id);
        // The component, the action and the request code id must match those used in
        // scheduleAlarm, because PendingIntent matching ignores extras. Without that match, cancel
        // would not find the scheduled alarm.
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        alarmIntent.setAction("com.bellefen.fcsdk.notification.alarm.ACTION");

        final int flags = NotificationUtil.getPendingIntentFlags();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, alarmIntent, flags);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
