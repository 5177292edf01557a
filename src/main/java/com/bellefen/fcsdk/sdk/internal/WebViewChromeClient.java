/*
 * Chrome client for a WebDialog that logs console messages and JavaScript alerts at debug level.
 * When progress reaches 100 while the dialog still reports loading, it reports an error through
 * handleUrl.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bellefen.fcsdk.sdk.common.FCLog;

public final class WebViewChromeClient extends WebChromeClient {
    public final WebDialog pageHandler;

    public WebViewChromeClient(WebDialog pageHandler) {
        super();
        this.pageHandler = pageHandler;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        if (cm != null) {
            FCLog.d(
                    "WebConsoleMsg: " + cm.message() +
                            "\nfrom line: " + cm.lineNumber() + "\n sourceId: " + cm.sourceId()
            );
        }
        // Returning true marks the message as handled, so it is only logged here.
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        LogHelper.logPair("onJsAlert: ", message);
        // Delegates to the default handling, which lets the WebView show the alert as usual.
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        FCLog.d("progress:" + newProgress);
        // A page that is still loading at 100% is treated as failed: handleUrl receives the
        // message, an empty string and -3.
        if (newProgress == 100 && pageHandler.loading)
            pageHandler.handleUrl("Error occurred when page loading completed.", "", -3);
    }
}
