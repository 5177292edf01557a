/*
 * Handles one named action for a WebViewDialog. A heartbeat resets the dialog's mode to 0, a web
 * log is recorded as a WEB_LOG event, and any other action does nothing.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;

public final class WebLogRunnable implements Runnable {
    public final WebViewDialog owner;
    public final String action;
    public final String data;

    public WebLogRunnable(WebViewDialog owner, String action, String data) {
        this.owner = owner;
        this.action = action;
        this.data = data;
    }

    @Override
    public final void run() {
        if ("lcx_heartbeat".equals(action)) {
            this.owner.mode = 0;
        } else if ("lcx_web_log".equals(action)) {
            String arg0 = this.data != null ? this.data : "";
            // Null data is logged as an empty string, and until the agreement is accepted the
            // restricted logging call is used.
            if (CommonCapabilities.getInstance().isAgreementAccepted()) {
                SdkCore.getInstance().logEventWithValue(LogEvent.WEB_LOG, arg0);
            } else {
                SdkCore.getInstance().logRestrictedEventWithValue(LogEvent.WEB_LOG, arg0);
            }
        }

    }
}
