package com.bellefen.fcsdk.sdk.internal;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.URLUtils;
import com.bellefen.fcsdk.sdk.internal.common.ui.browser.BrowserBottomBar;
import com.bellefen.fcsdk.sdk.internal.common.ui.browser.FCSDKWebBrowserActivity;

import java.util.Map;

/**
 * WebView的Client
 */
public final class BrowserWebViewClient extends WebViewClient {

    /**
     * Owning activity: its url, bottomBar, webView, finish() and reloadCurrentPage() are all driven
     * from these callbacks.
     */
    public final FCSDKWebBrowserActivity browserActivity;

    public BrowserWebViewClient(final FCSDKWebBrowserActivity fcsdkWebBrowserActivity) {
        browserActivity = fcsdkWebBrowserActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView webViewReq, final String url) {
        LogHelper.logPair("shouldOverrideUrlLoading: ", url);
        if (url != null) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                // 其他网页会直接由WebView打开
                browserActivity.url = url;
                return false;
            } else if (url.startsWith("file:///android_asset")) {
                return false;
            } else if (url.startsWith("javascript:")) {
                // The whole URL, including its javascript: prefix, is passed to
                // evaluateJavascript; the null callback discards the result.
                webViewReq.evaluateJavascript(url, null);
                return true;
            } else if (url.startsWith("app://common")) {
                // If params is null, or action is missing or is neither close nor refresh, nothing
                // happens but the load is still consumed.
                Map<String, String> params = URLUtils.parseQueryParams(url);
                if (params != null) {
                    String action = params.get("action");
                    if ("close".equals(action)) {
                        browserActivity.finish();
                    } else if ("refresh".equals(action)) {
                        browserActivity.reloadCurrentPage();
                    }
                }
                return true;
            } else if (url.startsWith("app://agreement")) {
                Map<String, String> params = URLUtils.parseQueryParams(url);
                if (params == null) {
                    return true;
                }

                String action = params.get("action");
                // Only action value "2" closes the activity. Other values, a missing action and
                // null params all just block navigation.
                if ("2".equals(action)) {
                    browserActivity.finish();
                }
                return true;
            }
        }
        // A null URL and any unrecognised scheme (for example mailto: or a custom app scheme) end
        // here and are blocked without loading.
        return true;
    }

    @Override
    public void onPageFinished(final WebView webViewReq, final String url) {
        super.onPageFinished(webViewReq, url);
        LogHelper.logPair("onPageFinished: ", url);
        // bottomBar can be null, for example when the activity shows no bottom bar, so the button
        // refresh is skipped.
        BrowserBottomBar bottomBar = browserActivity.bottomBar;
        if (bottomBar != null) {
            // The icon and the enabled state are always switched together, so a disabled button
            // also shows the disabled drawable.
            if (browserActivity.webView.canGoBack()) {
                bottomBar.backButton.setImageResource(
                        FCResources.getInstance(bottomBar.context).getDrawableId("fcsdk_web_browser_back"));
                bottomBar.backButton.setEnabled(true);
            } else {
                bottomBar.backButton.setImageResource(
                        FCResources.getInstance(bottomBar.context).getDrawableId("fcsdk_web_browser_back_disabled"));
                bottomBar.backButton.setEnabled(false);
            }
            if (browserActivity.webView.canGoForward()) {
                bottomBar.forwardButton.setImageResource(
                        FCResources.getInstance(bottomBar.context).getDrawableId("fcsdk_web_browser_forward"));
                bottomBar.forwardButton.setEnabled(true);
            } else {
                bottomBar.forwardButton.setImageResource(
                        FCResources.getInstance(bottomBar.context).getDrawableId("fcsdk_web_browser_forward_disabled"));
                bottomBar.forwardButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onPageStarted(final WebView webViewReq, final String url, final Bitmap favicon) {
        super.onPageStarted(webViewReq, url, favicon);
        LogHelper.logPair("onPageStarted: ", url);
    }

    @Override
    public void onReceivedError(final WebView webViewReq, final int errorCode, final String description,
                                final String failingUrl) {
        super.onReceivedError(webViewReq, errorCode, description, failingUrl);
        // Failures are only reported here; the browser page itself is left as WebView shows it.
        FCSDKWebBrowserActivity.reportReceivedError(browserActivity, webViewReq, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpError(final WebView webViewReq, final WebResourceRequest request,
                                    final WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webViewReq, request, webResourceResponse);
        // The HTTP status code (for example 404) is passed as errorCode and the reason phrase as
        // description. The failing URL comes from the request, which may be a subresource and not
        // the main page.
        FCSDKWebBrowserActivity.reportReceivedError(browserActivity, webViewReq, webResourceResponse.getStatusCode(),
                webResourceResponse.getReasonPhrase(), request.getUrl().toString());
    }

    @Override
    public void onReceivedSslError(final WebView webViewReq, final SslErrorHandler sslErrorHandler,
                                   final SslError error) {
        // The default WebViewClient behaviour cancels the load, so pages with certificate errors
        // are not shown. The error is then reported with the fixed code -2 and SslError.toString()
        // as its description.
        super.onReceivedSslError(webViewReq, sslErrorHandler, error);
        FCSDKWebBrowserActivity.reportReceivedError(browserActivity, webViewReq, -2, error.toString(),
                error.getUrl());
    }
}
