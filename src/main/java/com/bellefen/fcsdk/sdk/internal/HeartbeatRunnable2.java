/*
 * Runnable that makes the dialog's WebView run the page's heartbeat JavaScript function, passing
 * the stored token as a quoted string argument.
 */
package com.bellefen.fcsdk.sdk.internal;

/**
 * 调用网页中的心跳方法
 */
public final class HeartbeatRunnable2 implements Runnable {
    public final WebViewDialog webBrowser;
    public final String token;

    public HeartbeatRunnable2(WebViewDialog webBrowser, String token) {
        this.webBrowser = webBrowser;
        this.token = token;
    }

    @Override
    public void run() {
        String callWebAPI = "javascript:lcx_heartbeat('"+token+"');";
        LogHelper.logPair("callWebAPI load: ", callWebAPI);
        // WebView calls belong on the UI thread, so this runnable must be posted there.
        webBrowser.webView.loadUrl(callWebAPI);
    }
}
