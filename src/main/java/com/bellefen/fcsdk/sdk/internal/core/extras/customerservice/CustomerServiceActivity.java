package com.bellefen.fcsdk.sdk.internal.core.extras.customerservice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.permission.PermissionUtils;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.internal.CustomerServiceActionRunnable;
import com.bellefen.fcsdk.sdk.internal.CustomerServiceChromeClient;
import com.bellefen.fcsdk.sdk.internal.CustomerServiceWebViewClient;
import com.bellefen.fcsdk.sdk.internal.SignInManager;
import com.bellefen.fcsdk.sdk.internal.WebActivity;

/**
 * The customer-service page (and the account-cancellation page), started with the action
 * "com.bellefen.fcsdk.customer_service" and the extra "url". The page calls back through
 * jsInterface.callNativeAPI: heartbeats and logs as in every WebActivity, plus "refresh",
 * "onNewTicket", "onAccountCancelled" and "backToGame". A page that fails to load is reloaded up
 * to MAX_RETRY times, then the bundled error page is shown.
 */
public class CustomerServiceActivity extends WebActivity {

    public static final int FILE_CHOOSER_REQUEST_CODE = 5301;

    public static final int MAX_RETRY = 2;

    /**
     * The page's pending file request, answered from onActivityResult or with null.
     */
    public ValueCallback<Uri[]> filePathCallback;

    /**
     * Set by the web view client when the current page load met an error.
     */
    public boolean hasError;

    /**
     * Reloads of the failed page so far; a clean load resets it.
     */
    public int retryCount;

    /**
     * Only a failure of the page itself counts: it is reloaded, and after MAX_RETRY reloads the
     * bundled error page replaces it. Failures of other resources are only logged.
     */
    public static void reportError(CustomerServiceActivity activity, WebView view, int errorCode,
                                   String description, String failingUrl) {
        FCLog.e("onReceivedError errorCode:" + errorCode);
        FCLog.e("onReceivedError description:" + description);
        FCLog.e("onReceivedError failingUrl:" + failingUrl);
        if (TextUtils.isEmpty(failingUrl) || !failingUrl.equals(activity.url)) {
            return;
        }
        if (activity.retryCount < MAX_RETRY) {
            activity.retryCount++;
            FCLog.d("Reload customer service page, retry: " + activity.retryCount);
            view.loadUrl(activity.url);
        } else {
            view.loadUrl("file:///android_asset/web/base/error.html?lang=" + AppUtil.getLanguage());
        }
    }

    @Override
    @JavascriptInterface
    public void callNativeAPI(String funcName, String params) {
        super.callNativeAPI(funcName, params);
        new Handler(Looper.getMainLooper()).post(new CustomerServiceActionRunnable(this, funcName));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The page answers heartbeats once it has loaded.
        pollEnabled = true;

        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.addJavascriptInterface(this, "jsInterface");
        webView.setWebViewClient(new CustomerServiceWebViewClient(this));
        webView.setWebChromeClient(new CustomerServiceChromeClient(this));
        setContentView(webView);

        url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Goes back in the page history first; leaves the page when there is none.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The account was cancelled on the page: the user is signed out and the page closes.
     */
    public void handleAccountCancelled() {
        FCLog.i("Account cancelled, signing out.");
        SignInManager.signOut(this);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_REQUEST_CODE && filePathCallback != null) {
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        }
    }

    /**
     * The image permission is requested from this activity, so its result goes on to
     * PermissionUtils.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
