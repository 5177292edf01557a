/*
 * Back button handler for FCSDKWebBrowserActivity: steps the activity's web view back one page
 * when it has history, and does nothing otherwise.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.view.View;

import com.bellefen.fcsdk.sdk.internal.common.ui.browser.FCSDKWebBrowserActivity;

public final class WebBrowserBackClickListener
        implements View.OnClickListener
{
    public final FCSDKWebBrowserActivity browserActivity;

    public WebBrowserBackClickListener(FCSDKWebBrowserActivity activity)
    {
        this.browserActivity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        FCSDKWebBrowserActivity activity = this.browserActivity;

        if (activity.webView.canGoBack())
        {
            activity.webView.goBack();
        }
    }
}
