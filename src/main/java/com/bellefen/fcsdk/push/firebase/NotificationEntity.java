package com.bellefen.fcsdk.push.firebase;

import com.bellefen.fcsdk.sdk.common.db.interfaces.OrmClass;

/**
 * A push message shown while the game was in the background, stored under the id of its
 * notification.
 */
@OrmClass(table = "TB_NOTIFICATION", pk = "NOTIFICATION_ID")
public class NotificationEntity {

    private int notificationId;
    private String message;
    private String extras;

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
