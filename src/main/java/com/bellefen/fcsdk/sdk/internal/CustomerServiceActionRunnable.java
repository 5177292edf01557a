/*
 * Runs one named action on CustomerServiceActivity: reload its page, start customer-service
 * polling, handle account cancellation, or close the activity.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.internal.core.extras.customerservice.CustomerServiceActivity;

public final class CustomerServiceActionRunnable implements Runnable {

    public final CustomerServiceActivity activity;
    public final String action;

    public CustomerServiceActionRunnable(CustomerServiceActivity activity, String action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void run() {
        // Only "refresh" is matched case-sensitively, while the other three names ignore case. For
        // example, "BackToGame" finishes the activity, but "Refresh" does nothing, as does any
        // unknown name.
        if ("refresh".equals(action)) {
            // The reload is skipped when there is no WebView or no stored URL.
            if (activity.webView != null && !TextUtils.isEmpty(activity.url)) {
                activity.webView.loadUrl(activity.url);
            }

        } else if ("onNewTicket".equalsIgnoreCase(action)) {
            CustomerServiceManager.getInstance().startPolling(true, activity);
        } else if ("onAccountCancelled".equalsIgnoreCase(action)) {
            activity.handleAccountCancelled();

        } else if ("backToGame".equalsIgnoreCase(action)) {
            activity.finish();
        }
    }
}
