/*
 * After a boot-completed broadcast, loads every saved local notification record from the database
 * and hands each one back to LocalNotificationScheduler2 so it is armed again; any other action is
 * only logged.
 */
package com.bellefen.fcsdk.sdk.internal.core.extras.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.db.DBFetcher;
import com.bellefen.fcsdk.sdk.internal.repository.entities.notification.LocalNotificationEntity;
import com.bellefen.fcsdk.sdk.internal.LocalNotificationScheduler2;

import java.util.List;

public class AlarmBootReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        FCLog.d("onReceive, action: " + intent.getAction());
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // 开机后重新设置已保存的本地通知
            LocalNotificationScheduler2 scheduler = new LocalNotificationScheduler2(context);
            List<LocalNotificationEntity> notifications = DBFetcher.queryAll(LocalNotificationEntity.class);
            for (LocalNotificationEntity entity : notifications) {
                // Records with day-of-week 0 go to the delayed path; any other value, such as 3,
                // goes to the weekly path.
                if (entity.getDayOfWeek() == 0) {
                    scheduler.scheduleDelayed(entity);
                } else {
                    scheduler.scheduleWeekly(entity);
                }
            }
        }
    }
}
