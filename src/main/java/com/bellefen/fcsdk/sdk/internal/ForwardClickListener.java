/*
 * Moves the browser activity's WebView one page forward when its history allows it, and otherwise
 * ignores the click.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.view.View;

import com.bellefen.fcsdk.sdk.internal.common.ui.browser.FCSDKWebBrowserActivity;

public final class ForwardClickListener implements View.OnClickListener {

    public final FCSDKWebBrowserActivity activity;

    public ForwardClickListener(FCSDKWebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.webView.canGoForward()) {
            activity.webView.goForward();
        }
    }
}
