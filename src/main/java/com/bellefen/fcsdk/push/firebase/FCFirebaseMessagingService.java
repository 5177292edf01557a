/*
 * Receives Firebase Cloud Messaging callbacks and turns each one into a broadcast limited to the
 * app's own package. The broadcasts use the action and extra keys defined on
 * FirebaseMessageReceiver, which then reports them to the push listener. Data messages take
 * another path when the app is not in the foreground: a status bar notification is shown, and a
 * record with the same id, message and extras is saved through DBFetcher instead of being
 * broadcast.
 */
package com.bellefen.fcsdk.push.firebase;

import android.content.Intent;

import com.bellefen.fcsdk.push.firebase.utils.Utils;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.db.DBFetcher;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.common.utils.NotificationUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Firebase Cloud Messaging services.
 */
public class FCFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        FCLog.d("onNewToken token: " + token);
        // The token itself is not sent. When the receiver gets this action, it fetches the current
        // token again from FirebaseMessaging.
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction(FirebaseMessageReceiver.GCM_ACTION_TOKEN_REFRESH);
        sendBroadcast(intent);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        FCLog.d("onDeletedMessages");
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction(FirebaseMessageReceiver.GCM_ACTION_DELETED_MESSAGE);
        sendBroadcast(intent);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        FCLog.i("onMessageReceived");
        Map<String, String> data = message.getData();
        // A message with no data entries produces neither a broadcast nor a notification.
        if (!data.isEmpty()) {
            String from = message.getFrom();
            // Only the "extras" and "message" keys are read. Either one is null if the sender left
            // it out, and that null is passed along as it is.
            String extras = data.get("extras");
            String msg = data.get("message");
            FCLog.d("From: " + from);
            FCLog.d("Extras: " + extras);
            FCLog.d("Message: " + msg);
            // In the foreground the message goes straight to the registered receiver. Otherwise it
            // is shown as a notification and stored, and no broadcast is sent.
            if (AppUtil.isAppForeground()) {
                Intent intent = new Intent();
                intent.setPackage(getPackageName());
                intent.setAction(FirebaseMessageReceiver.GCM_ACTION_MESSAGE_RECEIVED);
                intent.putExtra(FirebaseMessageReceiver.EXTRA_KEY_FROM, from);
                intent.putExtra(FirebaseMessageReceiver.EXTRA_KEY_EXTRAS, extras);
                intent.putExtra(FirebaseMessageReceiver.EXTRA_KEY_MESSAGE, msg);
                sendBroadcast(intent);
            } else {
                // The same random id is used for the notification and for the stored
                // NotificationEntity, so both carry the same key.
                int notificationId = Utils.genRandomInt(1, Integer.MAX_VALUE);
                showStatusBarNotification(notificationId, msg, extras);

                NotificationEntity notificationEntity = new NotificationEntity();
                notificationEntity.setNotificationId(notificationId);
                notificationEntity.setMessage(msg);
                notificationEntity.setExtras(extras);
                DBFetcher.insert(notificationEntity);
            }
        }
    }

    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
        FCLog.d("onMessageSent msgId: " + msgId);
        // The upstream message id goes in EXTRA_KEY_MSG_ID, the same key that onSendError uses.
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction(FirebaseMessageReceiver.GCM_ACTION_MESSAGE_SENT);
        intent.putExtra(FirebaseMessageReceiver.EXTRA_KEY_MSG_ID, msgId);
        sendBroadcast(intent);
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        super.onSendError(msgId, exception);
        // exception.getMessage() can be null, and that null is both logged and put into the
        // broadcast.
        FCLog.e("onSendError msgId: " + msgId + " error: " + exception.getMessage());
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction(FirebaseMessageReceiver.GCM_ACTION_SENT_ERROR);
        intent.putExtra(FirebaseMessageReceiver.EXTRA_KEY_MSG_ID, msgId);
        // The receiver reads this extra as a string.
        intent.putExtra(FirebaseMessageReceiver.EXTRA_KEY_ERROR, exception.getMessage());
        sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FCLog.d("onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FCLog.d("onDestroy");
    }

    /**
     * Posts the message text through NotificationUtils under the given id, using the application
     * context.
     */
    private void showStatusBarNotification(int notificationId, String message, String rawExtras) {
        FCLog.d("showStatusBarNotification notificationId:" + notificationId
                + " message:" + message);
        NotificationUtils.sendNotification(getApplicationContext(), notificationId, message);
    }

}
