/*
 * Sends a heartbeat into the web activity's page by calling its lcx_heartbeat script function with
 * the given text.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.webkit.WebView;

public final class HeartbeatRunnable implements Runnable {
    public final WebActivity host;
    public final String text;

    public HeartbeatRunnable(WebActivity host, final String param) {
        this.host = host;
        this.text = param;
    }

    @Override
    public void run() {
        // The text goes inside single quotes as it is, so "ok" yields
        // javascript:lcx_heartbeat('ok');.
        String load = "javascript:lcx_heartbeat('" + text + "');";
        LogHelper.logPair("callWebAPI load: ", load);
        final WebView v = this.host.webView;
        v.loadUrl(load);
    }
}
