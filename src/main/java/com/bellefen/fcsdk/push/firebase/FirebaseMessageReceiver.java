/*
 * Turns the app-internal broadcasts sent by FCFirebaseMessagingService and FirebasePushProvider
 * into calls on a PushInterface.PushListener. The action constants and extra keys form the
 * contract both sides share: the sender puts values under these keys, and onReceive reads them
 * back according to the action. Token refresh is the one asynchronous case: it fetches the token
 * from FirebaseMessaging and reports it when the task completes.
 */
package com.bellefen.fcsdk.push.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.PushInterface;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseMessageReceiver extends BroadcastReceiver {

    /**
     * FirebasePushProvider's filter lists these actions. A new action must be added there as well,
     * or it never reaches this receiver.
     */
    public static final String GCM_ACTION_TOKEN_REFRESH = "fcsdk.gcm.action.token_refresh";
    public static final String GCM_ACTION_DELETED_MESSAGE = "fcsdk.gcm.action.deleted_message";
    public static final String GCM_ACTION_SENT_ERROR = "fcsdk.gcm.action.sent_error";
    public static final String GCM_ACTION_MESSAGE_SENT = "fcsdk.gcm.action.message_sent";
    public static final String GCM_ACTION_MESSAGE_RECEIVED = "fcsdk.gcm.action.message_received";

    public static final String EXTRA_KEY_FROM = "extra_from";
    public static final String EXTRA_KEY_EXTRAS = "extra_extras";
    public static final String EXTRA_KEY_MESSAGE = "extra_message";
    public static final String EXTRA_KEY_MSG_ID = "extra_msg_id";
    public static final String EXTRA_KEY_ERROR = "extra_error";

    /**
     * Set once at construction. When it is null, every broadcast is logged and then dropped,
     * including the token fetch.
     */
    private final PushInterface.PushListener listener;

    public FirebaseMessageReceiver(PushInterface.PushListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        FCLog.d("onReceive " + action);
        // A null action, or any action outside the five cases, falls through with no effect.
        if (action != null) {
            String from;
            String extras;
            String message;
            String msgId;
            String error;
            if (listener != null) {
                switch (action) {
                    case GCM_ACTION_TOKEN_REFRESH:
                        // FirebaseMessaging.getInstance needs the default FirebaseApp, so that app
                        // is initialized first. The helper returns early if an app already exists.
                        FirebaseInitHelper.initFirebaseApp(context);
                        FirebaseMessaging.getInstance().getToken()
                                .addOnCompleteListener(new OnCompleteListener<String>() {
                                    @Override
                                    public void onComplete(Task<String> task) {
                                        // A failed fetch is only logged. The listener receives
                                        // neither a token nor an error for it.
                                        if (!task.isSuccessful()) {
                                            FCLog.e("Fetching FCM registration token failed", task.getException());
                                            return;
                                        }
                                        // Get new FCM registration token
                                        String result = task.getResult();
                                        // onDeviceTokenRefresh is called only with a non-null
                                        // token, and it may run after onReceive has already
                                        // returned.
                                        if (result != null) {
                                            FCLog.d("Token refreshed: " + result);
                                            listener.onDeviceTokenRefresh(result);
                                        }
                                    }
                                });
                        break;
                    case GCM_ACTION_DELETED_MESSAGE:
                        listener.onDeletedMessages();
                        break;
                    case GCM_ACTION_MESSAGE_RECEIVED:
                        // An extra missing from the intent makes getStringExtra return null, and
                        // that null is passed on to the listener.
                        from = intent.getStringExtra(EXTRA_KEY_FROM);
                        extras = intent.getStringExtra(EXTRA_KEY_EXTRAS);
                        message = intent.getStringExtra(EXTRA_KEY_MESSAGE);
                        listener.onMessageReceived(from, message, extras);
                        break;
                    case GCM_ACTION_MESSAGE_SENT:
                        msgId = intent.getStringExtra(EXTRA_KEY_MSG_ID);
                        listener.onMessageSent(msgId);
                        break;
                    case GCM_ACTION_SENT_ERROR:
                        msgId = intent.getStringExtra(EXTRA_KEY_MSG_ID);
                        // This is the exception message that the messaging service put as a
                        // string, so it can be null.
                        error = intent.getStringExtra(EXTRA_KEY_ERROR);
                        listener.onSendError(msgId, error);
                        break;
                }
            }
        }
    }

}
