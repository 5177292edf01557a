/*
 * Handles download requests from a WebView in RealNameAuthDialog. It logs the request details and
 * passes the URL to another app through an ACTION_VIEW intent started from the dialog's context;
 * nothing is downloaded here.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.bellefen.fcsdk.sdk.common.FCLog;

public final class ExternalDownloadListener implements DownloadListener {

    public final RealNameAuthDialog host;

    public ExternalDownloadListener(RealNameAuthDialog host) {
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

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // If no app can handle the URL, the failure is logged.
        try {
            host.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FCLog.d("download no activity:" + e.getMessage());
        }
    }

}
