package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;

/**
 * Handles actions sent from the page. A heartbeat resets delayCount. A web log is sent as an
 * event if the agreement is accepted, and through the restricted log otherwise. Unknown actions
 * are ignored.
 */
public final class WebActionRunnable implements Runnable {
    public final String action;
    public final WebActivity host;
    public final String data;

    public WebActionRunnable(WebActivity host, String action, String data) {
        this.host = host;
        this.action = action;
        this.data = data;
    }

    @Override
    public void run() {
        if ("lcx_heartbeat".equals(action)) {
            host.delayCount = 0;
        } else if ("lcx_web_log".equals(action)) {
            String value = data;
            // Null data is logged as an empty value.
            if (value == null) {
                value = "";
            }
            if (CommonCapabilities.getInstance().isAgreementAccepted()) {
                SdkCore.getInstance().logEventWithValue(LogEvent.WEB_LOG, value);
            } else {
                SdkCore.getInstance().logRestrictedEventWithValue(LogEvent.WEB_LOG, value);
            }
        }
    }
}
