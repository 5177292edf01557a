/*
 * Closes the real-name web dialog. If the dialog has a listener, it also clears the owner's
 * current-dialog reference, logs a government-verification success event and starts the government
 * timer again for the listener's activity.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;

public final class AuthDismissTask implements Runnable {

    public final WebViewClientImpl owner;

    public AuthDismissTask(WebViewClientImpl owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        // Because dismiss makes isShowing false, a second run of this task returns here without
        // logging or restarting the timer again.
        if (!owner.webDialog.isShowing()) {
            return;
        }

        owner.webDialog.dismiss();

        ActivityHolder listener = owner.webDialog.listener;
        if (listener != null) {
            listener.owner.currentDialog = null;
            SdkCore provider = SdkCore.getInstance();
            provider.logEvent(LogEvent.GOV_SUCCESS);
            listener.owner.setGovernmentTimer(listener.activity, true);
        }
    }
}
