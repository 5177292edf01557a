/*
 * Turns a download started in the web dialog into an ACTION_VIEW intent for the URL, launched from
 * the dialog's activity so that an installed app able to view the URL handles it.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.bellefen.fcsdk.sdk.common.FCLog;

public final class WebDownloadListener implements DownloadListener {

    public final WebDialog host;

    public WebDownloadListener(WebDialog host) {
        this.host = host;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        FCLog.d("download start");
        FCLog.d("download url:" + url);
        FCLog.d("download agent:" + userAgent);
        FCLog.d("download mimetype:" + mimetype);
        FCLog.d("download contentDisposition:" + contentDisposition);
        FCLog.d("download contentLength:" + contentLength);
        // Only the URL is passed on; the user agent, mimetype and other details are logged but not
        // set on the intent.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        Context context = host.activity;
        // Without an activity the download is dropped silently; if no app can handle the URL, the
        // exception is logged and swallowed.
        if (context != null) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                FCLog.d("download no activity:" + e.getMessage());
            }
        }
    }
}
