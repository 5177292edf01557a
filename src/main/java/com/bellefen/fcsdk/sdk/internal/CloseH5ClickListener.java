/*
 * Closes the SDK browser activity, first telling the loaded page through its callH5API bridge that
 * the view is closing.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.view.View;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.internal.common.ui.browser.FCSDKWebBrowserActivity;

public final class CloseH5ClickListener implements View.OnClickListener {

    public final FCSDKWebBrowserActivity activity;

    public CloseH5ClickListener(FCSDKWebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.webView != null) {
            FCLog.d("callH5API load: javascript:callH5API('closeH5View','null');");
            // The script runs only when a WebView exists, and the activity finishes either way.
            activity.webView.loadUrl("javascript:callH5API('closeH5View','null');");
        }
        activity.finish();
    }
}
