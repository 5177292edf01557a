/*
 * Relays WebView page-load progress to both progress bars of the real-name authentication dialog
 * and sends page console output to the SDK debug log.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bellefen.fcsdk.sdk.common.FCLog;

public final class BrowserChromeClient extends WebChromeClient {
    public final RealNameAuthDialog host;

    public BrowserChromeClient(RealNameAuthDialog host) {
        this.host = host;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        FCLog.d("progress:" + newProgress);
        // Both bars get the same 0 to 100 value, so they stay in step.
        host.topProgressBar.setProgress(newProgress);
        host.bottomProgressBar.setProgress(newProgress);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage != null) {
            FCLog.d("WebConsoleMsg: " + consoleMessage.message() + "\nfrom line: " + consoleMessage.lineNumber() + "\n sourceId: " + consoleMessage.sourceId());
        }

        // Returning true marks the console message as handled by this client.
        return true;
    }
}
