package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.PushInterface;

/**
 * 处理后台推送相关回调的类。
 */
public final class PushListenerImpl implements PushInterface.PushListener {

    /**
     * 设备 token 刷新回调，保存新的 token。
     *
     * @param token 设备 token
     */
    @Override
    public void onDeviceTokenRefresh(String token) {
        FCLog.i("Push device token refreshed.");
        // The push token is stored as the session manager's sessionKey, replacing any earlier
        // value.
        SessionManager.getInstance().sessionKey = token;
    }

    /**
     * 消息发送回调。
     *
     * @param msgId 消息 ID
     */
    @Override
    public void onMessageSent(String msgId) {

    }

    /**
     * 消息发送失败回调。
     *
     * @param msgId 消息 ID
     * @param reason 消息发送失败错误信息
     */
    @Override
    public void onSendError(String msgId, String reason) {

    }

    /**
     * 消息下行回调，转发给事件处理器。
     *
     * @param from 消息来源
     * @param content 消息内容
     * @param extras 附加内容
     */
    @Override
    public void onMessageReceived(String from, String content, String extras) {
        FCLog.i("Received message from " + from + ": " + content + " extras:" + extras);
        // Only content and extras are forwarded. The sender appears in the log but is not passed
        // on.
        SignInCallbacks.instance.onRemoteMessage(content, extras);
    }

    /**
     * 消息删除回调。
     */
    @Override
    public void onDeletedMessages() {

    }
}
