/*
 * Probes whether a WebViewDialog's page still responds. The dialog's mode field counts attempts:
 * each of the first three runs posts a probe with a request stamp to the main thread. The next run
 * resets mode, ready and visible, cancels the owner's timer and logs a WEB_NOT_RESPOND event
 * carrying the page URL.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.os.Handler;
import android.os.Looper;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 网页响应探测定时器任务。
 *
 * <p>
 * 前三次执行时向页面发送带请求标记的数据；之后重置状态、停止定时器，并上报 WEB_NOT_RESPOND 事件。
 * </p>
 *
 */
public final class WebHeartbeatTask extends TimerTask {

    public final WebViewDialog owner;

    public WebHeartbeatTask(WebViewDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        // Runs that start with mode 0, 1 and 2 send a probe and raise mode to 3. The fourth run
        // finds 3 and gives up.
        if (owner.mode < 3) {
            // 最多尝试 3 次
            ++owner.mode;
            // The stamp is inserted by string concatenation, without JSON escaping.
            String script = "{\"identity\":\"" + AppUtil.getRequestStamp() + "\"}";
            // Without a WebView the attempt still counts, but no probe is posted.
            if (owner.webView != null) {
                // TimerTask.run executes on the Timer thread, and WebView must be used on the main
                // thread, hence the post.
                new Handler(Looper.getMainLooper()).post(
                        new HeartbeatRunnable2(owner, script));
            }
        } else {
            owner.mode = 0;
            owner.ready = false;
            owner.visible = false;
            owner.cancelTimer();

            String url = owner.url;

            Map<String, Object> data = new HashMap<>();
            data.put("url", url);

            JSONObject obj = new JSONObject(data);
            String value = obj.toString();

            CommonCapabilities caps = CommonCapabilities.getInstance();
            SdkCore provider = SdkCore.getInstance();
            // The unrestricted logging call is used only after the agreement has been accepted;
            // otherwise the restricted variant logs the same event and value.
            if (caps.isAgreementAccepted()) {
                provider.logEventWithValue(LogEvent.WEB_NOT_RESPOND, value);
            } else {
                provider.logRestrictedEventWithValue(LogEvent.WEB_NOT_RESPOND, value);
            }
        }
    }
}
