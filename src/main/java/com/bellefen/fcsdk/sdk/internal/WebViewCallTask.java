/*
 * Runs one named call from the web page on behalf of the browser activity, matching the function
 * name without regard to case. Known names log, close, reload, move through history or set the
 * bottom bar display mode. Any other non-empty name is sent back into the page as a callH5API
 * script, with both arguments escaped.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.internal.common.ui.browser.BrowserContentLayout;
import com.bellefen.fcsdk.sdk.internal.common.ui.browser.FCSDKWebBrowserActivity;

public final class WebViewCallTask implements Runnable {
    public final FCSDKWebBrowserActivity activity;
    public final String funcName;
    public final String params;

    public WebViewCallTask(FCSDKWebBrowserActivity activity, String funcName, String params) {
        this.activity = activity;
        this.funcName = funcName;
        this.params = params;
    }

    @Override
    public final void run() {
        if ("nativeLog".equalsIgnoreCase(funcName)) {
            if (params != null) {
                FCLog.d(params);
            }
        } else if ("closeH5View".equalsIgnoreCase(funcName)) {
            if (activity.webView != null) {
                FCLog.d("callH5API load: javascript:callH5API('closeH5View','null');");
                // The page gets a closeH5View call before the activity finishes; with a null
                // webView the activity still finishes.
                activity.webView.loadUrl("javascript:callH5API('closeH5View','null');");
            }
            activity.finish();
        } else if ("refreshH5View".equalsIgnoreCase(funcName)) {
            activity.reloadCurrentPage();
        } else if ("goForward".equalsIgnoreCase(funcName)) {
            if (activity.webView.canGoForward()) {
                activity.webView.goForward();
            }
        } else if ("goBack".equalsIgnoreCase(funcName)) {
            if (activity.webView.canGoBack()) {
                activity.webView.goBack();
            }
        } else if ("setToolbarDisplayMode".equalsIgnoreCase(funcName)) {
            int displayMode;
            try {
                // A null or non-numeric params string, for example "abc", falls back to display
                // mode 0.
                displayMode = Integer.parseInt(params);
            } catch (Exception e) {
                FCLog.e(e.getMessage(), e);
                displayMode = 0;
            }
            BrowserContentLayout contentLayout = activity.contentLayout;
            // With no content layout the parsed mode is dropped silently.
            if (contentLayout != null) {
                contentLayout.setBottomBarDisplayMode(displayMode);
            }
        } else {
            // A null or empty name reaches this branch and does nothing.
            if (funcName != null && !funcName.isEmpty()) {
                if (activity.webView != null) {
                    String script = "javascript:callH5API('" + escapeJsString(funcName) + "','"
                            + escapeJsString(String.valueOf(params)) + "');";
                    LogHelper.logPair("callH5API load: ", script);
                    activity.webView.loadUrl(script);
                }
            }
        }
    }

    /**
     * Replaces control characters below 0x20, both quote marks, backslash, percent, angle brackets
     * and the two Unicode line and paragraph separators with a six-character escape: a backslash,
     * the letter u and four hex digits. This keeps the value inside the single-quoted script
     * argument. Example: an apostrophe becomes that escape with hex digits 0027.
     */
    private static String escapeJsString(String value) {
        // The extra 16 characters of capacity leave room for a few escapes before the builder has
        // to grow.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>'
                    || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
