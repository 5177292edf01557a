/*
 * Drives the WebView inside a WebDialog: it logs page events, tracks failure through the dialog's
 * loading flag, serves HttpDNS responses and routes custom URL schemes. onPageStarted clears the
 * flag. Each error callback first lets dialog.handleUrl claim the error and, if it does not, sets
 * the flag and calls WebDialog.handleLoadError. onPageFinished then reads the flag and either
 * reports an error or marks the dialog visible and starts its timer. Agreement links report the
 * user's choice through the AgreementWebDialog listener.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;
import com.bellefen.fcsdk.sdk.common.libs.http.FCDnsResolver;
import com.bellefen.fcsdk.sdk.common.utils.URLUtils;

import java.util.Map;

public final class WebDialogClient extends WebViewClient {
    public final WebDialog dialog;

    public WebDialogClient(WebDialog container) {
        this.dialog = container;
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        LogHelper.logPair("onLoadResource:", url);
        super.onLoadResource(view, url);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        LogHelper.logPair("onPageFinished:", url);

        // The WebView is made visible whether or not the load failed.
        view.setVisibility(View.VISIBLE);
        // check if there is error
        if (dialog.loading) {
            // A flag that is still set means an error arrived after onPageStarted, so the finish
            // is reported through handleUrl with code -3 instead of showing the page.
            dialog.handleUrl("Error occurred on page finished.", "", -3);
        } else {
            // On success, resets mode to 0, marks the dialog visible and starts its timer.
            dialog.mode = 0;
            dialog.visible = true;
            dialog.startTimer();
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LogHelper.logPair("onPageStarted:", url);
        // Cleared at each page start so an error from an earlier load does not fail this one.
        dialog.loading = false;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        FCLog.d("onReceivedError, errorCode: " + errorCode + ", description: " + description + ", failingUrl: " + failingUrl);
        // A true result from handleUrl means the dialog took over the error, so setting the flag
        // and the generic load-error handling are skipped.
        if (dialog.handleUrl(description, failingUrl, errorCode)) {
            return;
        }

        dialog.loading = true;
        WebDialog.handleLoadError(dialog, failingUrl, errorCode, description);
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        FCLog.d("onReceivedHttpError, errorCode: " + errorResponse.getStatusCode() + ", description: " + errorResponse.getReasonPhrase() + ", failingUrl: " + request.getUrl());
        if (dialog.handleUrl(errorResponse.getReasonPhrase(), request.getUrl().toString(), errorResponse.getStatusCode())) {
            return;
        }

        dialog.loading = true;
        WebDialog.handleLoadError(dialog, request.getUrl().toString(), errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        // When the SSL error object is null, the dialog's current URL and a fixed message are used
        // instead. SSL failures pass code -2 to handleUrl and handleLoadError.
        String failingUrl = error != null ? error.getUrl() : dialog.url;
        String errorMessage = error != null ? error.toString() : "onReceivedSslError";
        int errorCode = -2;
        LogHelper.logPair("onReceivedSslError, errorCode: " + errorCode + ", failingUrl: ", failingUrl);
        if (dialog.handleUrl(errorMessage, failingUrl, errorCode)) {
            return;
        }

        dialog.loading = true;
        WebDialog.handleLoadError(dialog, failingUrl, errorCode, errorMessage);
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        try {
            // Only hosts with HttpDNS enabled are intercepted. A null response or an exception
            // falls through to the super call, which returns null, so the WebView loads the
            // request itself.
            if (FCDnsResolver.getInstance().isDomainHttpDnsEnable(request.getUrl().getHost())) {
                WebResourceResponse cacheResponse = FCDnsResolver.getInstance().getWebResourceResponse(request);
                if (cacheResponse != null) {
                    return cacheResponse;
                }
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * Returns false to let the WebView load a URL itself and true when this client has consumed
     * it. Web URLs are also stored in dialog.url, which the refresh action reloads.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogHelper.logPair("shouldOverrideUrlLoading: ", url);
        boolean handled = true;
        if (url != null) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                dialog.url = url;
                return false;
            }
            if (url.startsWith("file:///android_asset")) {
                return false;
            }
            // javascript: URLs are run in the current page instead of being navigated to.
            if (url.startsWith("javascript:")) {
                view.evaluateJavascript(url, null);
                return true;
            }
            if (url.startsWith("app://common")) {
                Map<String, String> params = URLUtils.parseQueryParams(url);
                if (params != null) {
                    String action = params.get("action");
                    if ("close".equals(action)) {
                        dialog.dismiss();
                    } else if ("refresh".equals(action)) {
                        if (dialog.webView != null && !TextUtils.isEmpty(dialog.url)) {
                            dialog.webView.loadUrl(dialog.url);
                        }
                    }
                }
                return true;
            }
        }
        // URLs not matched above are handled as agreement links, which requires the dialog to be
        // an AgreementWebDialog.
        AgreementWebDialog agreementDialog = (AgreementWebDialog) dialog;
        if (url.startsWith("app://agreement")) {
            Map<String, String> params = URLUtils.parseQueryParams(url);
            if (params != null) {
                // action: "0" disagree, "1" agree, "2" close only
                String action = params.get("action");
                if ("0".equals(action)) {
                    // The listener is cleared after its single result so a repeated link cannot
                    // report twice; the dialog is dismissed even when there is no listener.
                    if (agreementDialog.listener != null) {
                        SdkCore.getInstance().logRestrictedEvent(LogEvent.AGREEMENT_DISAGREE);
                        SdkCore.getInstance().logGameEvent(LogEvent.GAME_EVENT_AGREEMENT_REJECTED.getAction(), null);
                        agreementDialog.listener.onResult(false);
                        agreementDialog.listener = null;
                    }
                    agreementDialog.dismiss();
                } else if ("1".equals(action)) {
                    if (agreementDialog.listener != null) {
                        SdkCore.getInstance().logRestrictedEvent(LogEvent.AGREEMENT_AGREE);
                        SdkCore.getInstance().logGameEvent(LogEvent.GAME_EVENT_AGREEMENT_ACCEPTED.getAction(), null);
                        agreementDialog.listener.onResult(true);
                        agreementDialog.listener = null;
                    }
                    agreementDialog.dismiss();
                } else if ("2".equals(action)) {
                    agreementDialog.dismiss();
                }
            }
        } else {
            // Any other scheme returns false, leaving the load to the WebView.
            handled = false;
        }
        return handled;
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        int errorCode;
        String description;
        String failingUrl;
        // On API 23 and later the real code and description are read from the WebResourceError;
        // earlier versions use -1 and the error's string form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            failingUrl = request.getUrl().toString();
            description = error.getDescription().toString();
            errorCode = error.getErrorCode();
            FCLog.d("onReceivedError, errorCode: " + errorCode + ", description: " + description + ", failingUrl: " + failingUrl);
        } else {
            failingUrl = request.getUrl().toString();
            description = error.toString();
            errorCode = -1;
            FCLog.d("onReceivedError, errorCode: " + errorCode + ", failingUrl: " + failingUrl);
        }

        FCLog.d("onReceivedError, errorCode: " + errorCode + ", description: " + description + ", failingUrl: " + failingUrl);
        if (dialog.handleUrl(description, failingUrl, errorCode)) {
            return;
        }

        dialog.loading = true;
        WebDialog.handleLoadError(dialog, failingUrl, errorCode, description);
    }
}
