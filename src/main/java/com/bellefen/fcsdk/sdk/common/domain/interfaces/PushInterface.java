/*
 * Push contract: init registers a PushListener that receives token refreshes, incoming and deleted
 * messages, and the outcome of sends; stopWork halts the module.
 */
package com.bellefen.fcsdk.sdk.common.domain.interfaces;

import android.app.Activity;

public interface PushInterface extends BaseInterface {

    void init(Activity activity, PushListener pushListener);

    void stopWork(Activity activity);

    interface PushListener {

        void onDeviceTokenRefresh(String token);

        void onDeletedMessages();

        void onMessageReceived(String token, String title, String body);

        void onMessageSent(String messageId);

        void onSendError(String messageId, String errorCode);

    }
}
