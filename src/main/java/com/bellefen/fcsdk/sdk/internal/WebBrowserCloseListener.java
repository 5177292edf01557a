/*
 * Click handler that reloads the current page of the given browser activity; it closes nothing
 * itself.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.view.View;

import com.bellefen.fcsdk.sdk.internal.common.ui.browser.FCSDKWebBrowserActivity;

public final class WebBrowserCloseListener implements View.OnClickListener {

    public final FCSDKWebBrowserActivity activity;

    public WebBrowserCloseListener(FCSDKWebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.reloadCurrentPage();
    }
}
