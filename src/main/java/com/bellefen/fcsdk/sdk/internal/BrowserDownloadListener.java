/*
 * Logs each field of a WebView download request, then passes only its URL to the SDK browser
 * activity as a view intent.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.internal.common.ui.browser.FCSDKWebBrowserActivity;

/**
 * Hands each download URL to whatever app handles ACTION_VIEW instead of downloading inside the
 * WebView. With no such app installed, the failure is logged.
 */
public final class BrowserDownloadListener implements DownloadListener {
    public final FCSDKWebBrowserActivity activity;

    public BrowserDownloadListener(FCSDKWebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        FCLog.d("download start");
        FCLog.d("download url:" + url);
        FCLog.d("download agent:" + userAgent);
        FCLog.d("download mimetype:" + mimetype);
        FCLog.d("download contentDisposition:" + contentDisposition);
        FCLog.d("download contentLength:" + contentLength);

        // The user agent, MIME type, content disposition and length are logged but not put on the
        // intent, so the handling app sees only the URL.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));

        try {
            // Starting from an Activity context means no new-task flag is needed, and the started
            // screen joins that activity's task.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FCLog.d("download no activity:" + e.getMessage());
        }
    }
}
