/*
 * A full-screen activity that shows a web page in a ScrollAwareWebView above a collapsible
 * BrowserBottomBar. onCreate reads the orientation and url extras, inflates the layout, fills in
 * the custom views' fields, configures the WebView and loads the URL, keeping it in the inherited
 * url field. reportReceivedError puts a bundled error page in place of the main page when it fails
 * to load. reloadCurrentPage goes back to the remembered URL when that error page is showing. Page
 * scripts call native code through callNativeAPI, exposed as jsInterface.
 */
package com.bellefen.fcsdk.sdk.internal.common.ui.browser;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.common.utils.DeviceUtil;
import com.bellefen.fcsdk.sdk.internal.AgreementManager;
import com.bellefen.fcsdk.sdk.internal.BrowserDownloadListener;
import com.bellefen.fcsdk.sdk.internal.BrowserLayoutWrapper;
import com.bellefen.fcsdk.sdk.internal.BrowserWebViewClient;
import com.bellefen.fcsdk.sdk.internal.CloseH5ClickListener;
import com.bellefen.fcsdk.sdk.internal.EmptyWebChromeClient;
import com.bellefen.fcsdk.sdk.internal.ForwardClickListener;
import com.bellefen.fcsdk.sdk.internal.LogHelper;
import com.bellefen.fcsdk.sdk.internal.SdkCore;
import com.bellefen.fcsdk.sdk.internal.SystemUiVisibilityListener;
import com.bellefen.fcsdk.sdk.internal.WebActivity;
import com.bellefen.fcsdk.sdk.internal.WebBrowserBackClickListener;
import com.bellefen.fcsdk.sdk.internal.WebBrowserCloseListener;
import com.bellefen.fcsdk.sdk.internal.WebViewCallTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FCSDKWebBrowserActivity extends WebActivity {

    public BrowserContentLayout contentLayout;
    public BrowserBottomBar bottomBar;
    /**
     * Static, so shared by all instances; when it is non-null, load errors are also logged as an
     * agreement view error event.
     */
    public static AgreementManager agreementManager;

    /**
     * Does nothing for favicon.ico failures or for 404s whose URL contains redirect=1. Otherwise
     * it shows the local error page only when the failing URL equals the page loaded in onCreate;
     * failures on other URLs keep the current page.
     */
    public static void reportReceivedError(FCSDKWebBrowserActivity fcsdkWebBrowserActivity, WebView view, int errorCode, String description, String failingUrl) {
        FCLog.e("onReceivedError errorCode:" + errorCode);
        FCLog.e("onReceivedError description:" + description);
        FCLog.e("onReceivedError failingUrl:" + failingUrl);
        if (!(!TextUtils.isEmpty(failingUrl) && failingUrl.endsWith("favicon.ico"))) {
            FCLog.d("check if 404 redirect: errorCode: " + errorCode + " failingUrl: " + failingUrl);
            // Example: code 404 with redirect=1 in the URL is skipped, while a 404 without it, or
            // code -2 with it, goes on to the error handling.
            if (404 != errorCode || failingUrl == null || !failingUrl.contains("redirect=1")) {
                if (failingUrl != null && failingUrl.equals(fcsdkWebBrowserActivity.url)) {
                    view.loadUrl("file:///android_asset/web/base/error.html?lang=" + AppUtil.getLanguage());
                }
                if (agreementManager != null) {
                    try {
                        Map<String, Object> jsonMap = new HashMap<>();
                        jsonMap.put("url", failingUrl);
                        jsonMap.put("code", errorCode);
                        jsonMap.put("msg", description);
                        // The map becomes a JSON object with url, code and msg keys. Any exception
                        // while building or logging it is caught and printed, so it does not leave
                        // this method.
                        String jsonStringVal = new JSONObject(jsonMap).toString();
                        SdkCore.getInstance().logRestrictedEventWithValue(LogEvent.AGREEMENT_VIEW_ERROR, jsonStringVal);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    @JavascriptInterface
    public void callNativeAPI(String funcName, String params) {
        FCLog.d("callNativeAPI funcName:" + funcName + " params:" + params);
        if (FCSDK.onWebPageCallback != null) {
            String callbackName = funcName != null && !TextUtils.isEmpty(funcName) ? funcName : "";
            String callbackParams = params != null && !TextUtils.isEmpty(params) ? params : "";
            FCSDK.onWebPageCallback.onComplete(callbackName, callbackParams);
        }
        new Handler(Looper.getMainLooper()).post(new WebViewCallTask(this, funcName, params));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Extra 1 means sensor portrait; any other value, including the missing-extra default 0,
        // gives sensor landscape.
        int orientation = intent.getIntExtra("orientation", 0);
        if (orientation == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        pollEnabled = true;
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Hides the navigation bar; the listener registered next receives later changes to that
        // visibility.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));
        int width = DeviceUtil.getScreenWidth(this);
        int height = DeviceUtil.getScreenHeight(this);
        Window window = getWindow();
        if (window != null) {
            // Transparent background, with the window sized to the full screen width and height.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(width, height);
        }
        FCResources resources = FCResources.getInstance(this);
        setContentView(FCResources.getInstance(this).getLayoutId("fcsdk_web_browser_activity"));
        // Views are found by resource name through FCResources. The layout and bar fields are
        // filled in here, before the bar's listener setters further down need the button fields.
        contentLayout = (BrowserContentLayout) findViewById(resources.getId("fcsdk_web_browser_web_layout"));
        contentLayout.webView = (ScrollAwareWebView) contentLayout.findViewById(FCResources.getInstance(this)
                .getId("fcsdk_web_browser_web_view"));
        BrowserBottomBar bar = (BrowserBottomBar) contentLayout.findViewById(FCResources.getInstance(this)
                .getId("fcsdk_web_browser_bottom_bar"));
        contentLayout.bottomBar = bar;
        bar.backButton = (ImageView) bar.findViewById(FCResources.getInstance(bar.context).getId("fcsdk_web_browser_back_icon"));
        bar.forwardButton = (ImageView) bar.findViewById(FCResources.getInstance(bar.context).getId("fcsdk_web_browser_forward_icon"));
        bar.refreshButton = (ImageView) bar.findViewById(FCResources.getInstance(bar.context).getId("fcsdk_web_browser_refresh_icon"));
        bar.closeButton = (ImageView) bar.findViewById(FCResources.getInstance(bar.context).getId("fcsdk_web_browser_close_icon"));
        // Back and forward start disabled with their disabled icons, because a fresh page has no
        // history.
        bar.backButton.setImageResource(FCResources.getInstance(bar.context).getDrawableId("fcsdk_web_browser_back_disabled"));
        bar.backButton.setEnabled(false);
        bar.forwardButton.setImageResource(FCResources.getInstance(bar.context).getDrawableId("fcsdk_web_browser_forward_disabled"));
        bar.forwardButton.setEnabled(false);
        // Same steps as display mode 1 of BrowserContentLayout, except that a BrowserLayoutWrapper
        // is attached afterwards so page gestures slide the bar.
        bar.expanded = true;
        bar.scrollTo(0, 0);
        bar.setClickable(true);
        bar.setVisibility(View.VISIBLE);
        contentLayout.webView.setOnWebViewScrollListener(new BrowserLayoutWrapper(contentLayout));
        // webView is the inherited field that the lifecycle methods and reloadCurrentPage use.
        webView = contentLayout.getWebView();
        bottomBar = contentLayout.getBottomBar();
        WebSettings webSetting = webView.getSettings();
        // JavaScript is needed for the jsInterface bridge, and LOAD_NO_CACHE makes loads skip the
        // cache. android_asset pages such as the error page still load with file access off.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setAllowFileAccess(false);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDefaultTextEncodingName("UTF-8");
        // Page scripts reach callNativeAPI as window.jsInterface.
        webView.addJavascriptInterface(this, "jsInterface");
        String url = intent.getStringExtra("url");
        // Without a url extra nothing is loaded and url is not set here.
        if (!TextUtils.isEmpty(url)) {
            LogHelper.logPair("url：", url);
            this.url = url;
            webView.loadUrl(url);
        }
        bottomBar.setBackListener(new WebBrowserBackClickListener(this));
        bottomBar.setForwardListener(new ForwardClickListener(this));
        bottomBar.setRefreshListener(new WebBrowserCloseListener(this));
        bottomBar.setCloseListener(new CloseH5ClickListener(this));
        webView.setDownloadListener(new BrowserDownloadListener(this));
        webView.setWebChromeClient(new EmptyWebChromeClient());
        webView.setWebViewClient(new BrowserWebViewClient(this));
    }

    @Override
    public final void onDestroy() {
        // The WebView is destroyed and nulled, and the static page callback is cleared so it is
        // not called after this activity is gone.
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        if(FCSDK.onWebPageCallback != null){
            FCLog.d("reset onWebPageCallback");
            FCSDK.onWebPageCallback = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pauses and resumes the WebView's own processing along with the activity.
        webView.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        webView.onResume();
    }

    public final void reloadCurrentPage() {
        // Returns quietly when there is no WebView or no current URL.
        if (webView == null) {
            return;
        }
        String currentUrl = webView.getUrl();
        if (TextUtils.isEmpty(currentUrl)) {
            return;
        }
        // A local asset page (e.g. the error page) is replaced by the original URL
        if (currentUrl.startsWith("file:///android_asset")) {
            FCLog.d("mCurrentUrl: " + url);
            if (!TextUtils.isEmpty(url)) {
                // clearView blanks the error page before the remembered URL loads; any other page
                // is simply reloaded.
                webView.clearView();
                webView.loadUrl(url);
            }
        } else {
            webView.reload();
        }
    }
}
