/*
 * Timer task that checks whether a web page still responds. While the limit is not reached, each
 * run bumps the poller's shared delayCount and, if a WebView exists, posts a heartbeat carrying a
 * fresh request stamp to the main thread. The run that finds the limit reached resets the poller's
 * flags and counter, stops its timer and logs WEB_NOT_RESPOND with the page URL.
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

public final class WebPollTask extends TimerTask {

    public final WebActivity poller;

    public WebPollTask(WebActivity poller) {
        this.poller = poller;
    }

    @Override
    public final void run() {
        // Sends up to three heartbeats before reporting the page as not responding.
        if (poller.delayCount < 3) {
            // The count rises even when no WebView exists, so a missing view still leads to the
            // not-responding report.
            poller.delayCount++;
            String data = "{\"identity\":\"" +
                    AppUtil.getRequestStamp() + "\"}";
            if (poller.webView != null) {
                // TimerTask runs on the timer's own thread, so the WebView work is posted to the
                // main looper.
                new Handler(Looper.getMainLooper())
                        .post(new HeartbeatRunnable(poller, data));
            }
        } else {
            poller.delayCount = 0;
            poller.pollEnabled = false;
            poller.pageLoaded = false;
            // Stops further runs and drops the timer reference; the null check covers a timer that
            // is already cleared.
            if (poller.timer != null) {
                poller.timer.cancel();
                poller.timer.purge();
                poller.timer = null;
            }
            String url = poller.url;
            Map<String, Object> params = new HashMap<>();
            params.put("url", url);
            String logData = new JSONObject(params).toString();
            // Uses restricted event logging until the user has accepted the agreement.
            if (CommonCapabilities.getInstance().isAgreementAccepted()) {
                SdkCore.getInstance().logEventWithValue(LogEvent.WEB_NOT_RESPOND, logData);
            } else {
                SdkCore.getInstance().logRestrictedEventWithValue(LogEvent.WEB_NOT_RESPOND, logData);
            }
        }
    }
}
