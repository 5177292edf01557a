package com.bellefen.fcsdk.sdk.internal;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellefen.fcsdk.sdk.common.utils.URLUtils;
import com.bellefen.fcsdk.sdk.internal.core.extras.customerservice.CustomerServiceActivity;

import java.util.Map;
import java.util.Timer;

/**
 * WebView界面操作类
 */
public final class CustomerServiceWebViewClient extends WebViewClient {

    public final CustomerServiceActivity activity;

    public CustomerServiceWebViewClient(final CustomerServiceActivity act) {
        super();
        activity = act;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        LogHelper.logPair("shouldOverrideUrlLoading:", url);
        if (null != url) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                // Remembered so the refresh action can reload the last web page.
                activity.url = url;
                return false;
            }
            if (url.startsWith("file:///android_asset")) {
                return false;
            }
            if (url.startsWith("javascript:")) {
                view.evaluateJavascript(url, null);
                return true;
            }
            if (url.startsWith("app://common")) {
                final Map<String, String> params = URLUtils.parseQueryParams(url);
                if (null != params) {
                    final String action = params.get("action");
                    if ("refresh".equals(action)) {
                        // 重新加载最近一次的网页地址
                        if (activity.webView != null && !TextUtils.isEmpty(activity.url)) {
                            activity.webView.loadUrl(activity.url);
                        }
                    }
                }
                return true;
            }
        }
        return true;
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        LogHelper.logPair("onPageStarted : ", url);
        // Cleared at each start so a failure from an earlier load does not mark this one.
        activity.hasError = false;
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        LogHelper.logPair("onPageFinished : ", url);
        // hasError was set by an error callback during this load, so the finish is reported again
        // as an error with code -3 instead of marking the page loaded.
        if (activity.hasError) {
            CustomerServiceActivity.reportError(activity, view, -3, "Error occurred on page finished.", "");
        } else {
            activity.retryCount = 0;
            activity.pageLoaded = true;
            if (activity.pollEnabled) {
                // The timer is created only once, so later page finishes do not stack pollers; the
                // task runs immediately and then every 1000 ms.
                if (null == activity.timer) {
                    activity.timer = new Timer();
                    activity.timer.schedule(new WebPollTask(activity), 0, 1000);
                }
            }
        }
    }

    // API level 23
    @Override
    public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
        // Failures of sub-resources such as images or scripts are ignored; only the main document
        // flags the page.
        if (!request.isForMainFrame()) {
            return;
        }
        activity.hasError = true;
        if (Build.VERSION.SDK_INT >= 23) {
            CustomerServiceActivity.reportError(activity, view, error.getErrorCode(), error.getDescription().toString(),
                    request.getUrl().toString());
        } else {
            CustomerServiceActivity.reportError(activity, view, -1, error.toString(), request.getUrl().toString());
        }
    }

    // API level 23
    @Override
    public void onReceivedHttpError(final WebView view, final WebResourceRequest request,
                                    final WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // Same main-frame filter as above; the HTTP status code and reason phrase are reported.
        if (!request.isForMainFrame()) {
            return;
        }
        activity.hasError = true;
        CustomerServiceActivity.reportError(activity, view, errorResponse.getStatusCode(),
                errorResponse.getReasonPhrase(), request.getUrl().toString());
    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode, final String description,
                                final String failingUrl) {
        // This older signature carries no request, so every failure is treated as a page-level
        // error.
        super.onReceivedError(view, errorCode, description, failingUrl);
        // noinspection deprecation
        activity.hasError = true;
        CustomerServiceActivity.reportError(activity, view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
        // The WebViewClient default handler cancels the load; the failure is then reported with
        // code -2 and the URL from the certificate error.
        super.onReceivedSslError(view, handler, error);
        activity.hasError = true;
        CustomerServiceActivity.reportError(activity, view, -2, error.toString(), error.getUrl());
    }
}
