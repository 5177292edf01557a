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

import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;
import com.bellefen.fcsdk.sdk.common.utils.URLUtils;

import java.util.Map;

public final class WebViewClientImpl extends WebViewClient {

    public final RealNameAuthDialog webDialog;

    public WebViewClientImpl(RealNameAuthDialog webDialog) {
        this.webDialog = webDialog;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        LogHelper.logPair("onLoadResource:", url);
        super.onLoadResource(view, url);
    }

    /**
     * Runs on every finished load, so startTimer is called again each time a page completes.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LogHelper.logPair("onPageFinished:", url);
        webDialog.mode = 0;
        webDialog.visible = true;
        webDialog.startTimer();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LogHelper.logPair("onPageStarted:", url);
    }

    /**
     * Legacy error callback for WebView builds that lack the request-based variant below; it
     * reports errors the same way.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (RealNameAuthDialog.shouldIgnoreError(webDialog, errorCode, failingUrl)) {
            return;
        }
        RealNameAuthDialog.onReceivedError(webDialog, view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
            WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // Failures of images, scripts and other sub-resources are dropped; only the main page's
        // HTTP status reaches the dialog.
        if (!request.isForMainFrame()) {
            return;
        }
        if (RealNameAuthDialog.shouldIgnoreError(webDialog, errorResponse.getStatusCode(),
                request.getUrl().toString())) {
            return;
        }
        RealNameAuthDialog.onReceivedError(webDialog, view, errorResponse.getStatusCode(),
                errorResponse.getReasonPhrase(), request.getUrl().toString());
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {
        // The default implementation cancels the load, so a page with an SSL error is never shown.
        super.onReceivedSslError(view, handler, error);
        // SSL errors are reported with the fixed code -2 and the SslError text as the description.
        if (RealNameAuthDialog.shouldIgnoreError(webDialog,
                -2, error.getUrl())) {
            return;
        }
        RealNameAuthDialog.onReceivedError(webDialog, view, -2, error.toString(),
                error.getUrl());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogHelper.logPair("shouldOverrideUrlLoading: ", url);
        // Progress bars are shown for every intercepted link, including the lcxsdk ones that never
        // load.
        webDialog.topProgressBar.setVisibility(View.VISIBLE);
        webDialog.bottomProgressBar.setVisibility(View.VISIBLE);
        if (url.startsWith("https://") || url.startsWith("http://")) {
            if (url.startsWith("https://lcxsdk/realname/close")) {
                Map<String, String> params = RealNameAuthDialog.parseQueryParams(webDialog,
                        url);
                String isReal = params.get("isReal");
                // An absent isReal counts as success; any value other than "1" swallows the link
                // and the dialog stays open.
                if (isReal != null && !"1".equals(isReal)) {
                    return true;
                }
                // For example, delay=500 schedules AuthDismissTask after 500 ms, while an absent,
                // zero, negative or unparsable delay dismisses at once.
                int delay = 0;
                String delayStr = params.get("delay");
                if (delayStr != null) {
                    try {
                        delay = Integer.parseInt(delayStr);
                    } catch (NumberFormatException e) {
                        FCLog.e(e.getMessage(), e);
                    }
                }
                if (delay > 0) {
                    webDialog.webView.postDelayed(new AuthDismissTask(this), delay);
                } else {
                    // The isShowing check makes a repeated close a no-op, so GOV_SUCCESS is logged
                    // and the government timer set once per shown dialog.
                    if (webDialog.isShowing()) {
                        webDialog.dismiss();
                        ActivityHolder activityHolder = webDialog.listener;
                        if (activityHolder != null) {
                            // The owner's dialog reference is cleared and GOV_SUCCESS is logged before
                            // onResult is delivered.
                            activityHolder.owner.currentDialog = null;
                            SdkCore.getInstance().logEvent(LogEvent.GOV_SUCCESS);
                            activityHolder.owner.setGovernmentTimer(activityHolder.activity, true);
                        }
                    }
                }
                return true;
            } else if (url.startsWith("https://lcxsdk/realname/back")) {
                Map<String, String> params = RealNameAuthDialog.parseQueryParams(webDialog,
                        url);
                String hidden = params.get("hidden");
                // The back icon shows when hidden is absent or "0"; any other value hides it.
                boolean v = hidden == null || "0".equals(hidden);
                webDialog.backIcon.setVisibility(v ? View.VISIBLE : View.GONE);
                return true;
            } else if (url.startsWith("https://lcxsdk/realname/tokenExpired")) {
                webDialog.loaded = true;
                SignInManager signInManager = SdkComponents.getInstance().signInManager;
                // The token refresh result goes to UrlLoadCallback, which holds this client.
                UrlLoadCallback callback = new UrlLoadCallback(this);
                FCLog.i("Fetching new access token.");
                try {
                    String clientInfo = JwtGenerator.generateToken(CommonCapabilities.getInstance());
                    String sessionToken = SessionManager.getInstance().getSignInSessionToken();
                    AccountTransferRepository apiClient = AccountTransferRepository.getInstance();
                    AccessTokenRefreshCallback tokenCallback = new AccessTokenRefreshCallback(signInManager, callback);
                    apiClient.fetchAccessToken(sessionToken, clientInfo, tokenCallback);
                } catch (Exception e) {
                    String message = "Failed to get new access token: " + e.getMessage();
                    DetailedError sdkError = new DetailedError(FCSDKErrorCode.SYSTEM_ERROR, message);
                    FCLog.e("Fetching new access token failed: " + sdkError);
                    callback.onComplete(sdkError, null);
                }
                return true;
            }
            // Returning false lets the WebView load the link itself after the URL is recorded on
            // the dialog.
            webDialog.url = url;
            return false;
        } else if (url.startsWith("app://common")) {
            Map<String, String> params = URLUtils.parseQueryParams(url);
            if (params != null && "refresh".equals(params.get("action"))
                    && webDialog.webView != null && !TextUtils.isEmpty(webDialog.authUrl)) {
                // Retry last URL
                webDialog.webView.loadUrl(webDialog.authUrl);
            }
            return true;
        }
        // Any other scheme is consumed and never loaded.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Sub-resource failures are ignored here as well.
        if (!request.isForMainFrame()) {
            return;
        }
        // getErrorCode and getDescription need API 23; older builds report code -1 with the
        // error's toString text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (RealNameAuthDialog.shouldIgnoreError(webDialog, error.getErrorCode(),
                    request.getUrl().toString())) {
                return;
            }
            RealNameAuthDialog.onReceivedError(webDialog, view, error.getErrorCode(), error.getDescription().toString(),
                    request.getUrl().toString());
        } else {
            if (RealNameAuthDialog.shouldIgnoreError(webDialog, -1, request.getUrl().toString())) {
                return;
            }
            RealNameAuthDialog.onReceivedError(webDialog, view, -1, error.toString(), request.getUrl().toString());
        }
    }
}
