package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKDayNotificationTrigger;
import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.FCSDKNotificationContent;
import com.bellefen.fcsdk.sdk.FCSDKNotificationRequest;
import com.bellefen.fcsdk.sdk.FCSDKNotificationTrigger;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.db.DBFetcher;
import com.bellefen.fcsdk.sdk.internal.repository.entities.notification.LocalNotificationEntity;

import java.util.Calendar;

/**
 * Adds local notifications: the request becomes a LocalNotificationEntity, stored under the id's
 * hash code (the key removeLocalNotification uses) so that reboots and repeats find it again,
 * and its alarm is set through LocalNotificationScheduler2. The trigger's delay counts in days
 * from today (GMT+8); a repeating notification fires every day at its hour and minute.
 */
public final class LocalNotificationScheduler {

    public static final LocalNotificationScheduler instance = new LocalNotificationScheduler();

    public void addNotification(Activity activity, FCSDKNotificationRequest request,
                                FCSDK.OnLocalNotificationCallback callback) {
        if (request == null || TextUtils.isEmpty(request.getId()) || request.getContent() == null
                || request.getTrigger() == null) {
            DetailedError error = new DetailedError(FCSDKErrorCode.INVALID_ARGUMENT,
                    "Local notification request is invalid.");
            FCLog.e("Adding local notification failed: " + error);
            if (callback != null) {
                callback.onComplete(error);
            }
            return;
        }

        FCSDKNotificationContent content = request.getContent();
        FCSDKNotificationTrigger trigger = request.getTrigger();
        LocalNotificationEntity entity = new LocalNotificationEntity();
        entity.setId(request.getId().hashCode());
        entity.setTitle(content.getTitle());
        entity.setBody(content.getBody());
        // A named drawable is used when it exists, otherwise the configured notification icon.
        int iconResId = 0;
        if (!TextUtils.isEmpty(content.getIconName())) {
            iconResId = FCResources.getInstance(activity).getDrawableId(content.getIconName());
        }
        if (iconResId == 0) {
            iconResId = NotificationUtil.getNotificationIcon(activity);
        }
        entity.setIconResId(iconResId);
        entity.setHour(trigger.getHour());
        entity.setMinute(trigger.getMinute());
        entity.setRepeat(trigger.isRepeats() ? 1 : 0);
        if (trigger instanceof FCSDKDayNotificationTrigger) {
            entity.setDelay(((FCSDKDayNotificationTrigger) trigger).getDelay());
        }
        // The delay starts today; scheduleDelayed compares the stored date with the current one.
        Calendar today = NotificationUtil.getTimeAtGmt8(trigger.getHour(), trigger.getMinute());
        entity.setYear(today.get(Calendar.YEAR));
        entity.setMonth(today.get(Calendar.MONTH) + 1);
        entity.setDay(today.get(Calendar.DAY_OF_MONTH));

        if (!DBFetcher.insert(entity)) {
            DetailedError error = new DetailedError(FCSDKErrorCode.SYSTEM_ERROR,
                    "Saving local notification failed.");
            FCLog.e("Adding local notification failed: " + error);
            if (callback != null) {
                callback.onComplete(error);
            }
            return;
        }
        new LocalNotificationScheduler2(activity).scheduleDelayed(entity);
        FCLog.i("Local notification added, id: " + entity.getId());
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
