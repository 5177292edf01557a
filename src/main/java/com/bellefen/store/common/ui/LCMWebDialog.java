package com.bellefen.store.common.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.store.common.utils.StoreLog;

/**
 * Dialog that shows a store web page. The page reaches the subclass through the JavaScript object
 * "jsInterface" and its callNativeAPI(funcName, parameters); load errors of the main page go to
 * logWebViewError. The dialog takes 90% of the shorter and 80% of the longer screen side.
 */
public abstract class LCMWebDialog extends Dialog {

    protected final WebView mWebView;
    protected String mUrl;
    private String mLoadedUrl;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public LCMWebDialog(Context context, String url) {
        super(context, FCResources.getInstance(context).getStyleId("FCSDKTransparentDialog"));
        mUrl = url;
        mWebView = new WebView(context);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setTextZoom(100);
        settings.setDefaultTextEncodingName("UTF-8");
        mWebView.addJavascriptInterface(this, "jsInterface");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    StoreLog.e("web dialog load error: " + error.getErrorCode() + " " + error.getDescription());
                    logWebViewError(error.getErrorCode(), String.valueOf(error.getDescription()));
                }
            }
        });
        FrameLayout content = new FrameLayout(context);
        content.addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(content);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Called by the page through "jsInterface"; subclasses mark their override with
     * JavascriptInterface. It runs on a WebView thread.
     */
    public abstract void callNativeAPI(String funcName, String parameters);

    protected abstract void logWebViewError(int errorCode, String description);

    /**
     * Sizes the dialog window for the given orientation.
     */
    public void doConfig(int orientation) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        WindowManager.LayoutParams lp = window.getAttributes();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = (int) (longSide * 0.8f);
            lp.height = (int) (shortSide * 0.9f);
        } else {
            lp.width = (int) (shortSide * 0.9f);
            lp.height = (int) (longSide * 0.8f);
        }
        window.setAttributes(lp);
    }

    /**
     * Loads mUrl when it differs from the page already loaded; an empty URL shows an empty dialog.
     */
    @Override
    public void show() {
        if (!TextUtils.isEmpty(mUrl) && !mUrl.equals(mLoadedUrl)) {
            StoreLog.d("web dialog url: " + mUrl);
            mWebView.loadUrl(mUrl);
            mLoadedUrl = mUrl;
        }
        super.show();
        doConfig(getContext().getResources().getConfiguration().orientation);
    }

    public void refresh() {
        mWebView.reload();
    }

    public void onPause() {
        mWebView.onPause();
    }

    public void onResume() {
        mWebView.onResume();
    }
}
