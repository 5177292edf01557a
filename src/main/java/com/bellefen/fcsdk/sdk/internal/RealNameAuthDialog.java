/*
 * Shows the page at a given URL in a WebView dialog with top and bottom progress bars and close
 * and back icons. The constructor configures the WebView and attaches chrome, client and download
 * handlers that hold this dialog. The URL is only stored at first, and show() stamps it and loads
 * it. The static helpers take the dialog as an argument: one picks load errors to ignore, one logs
 * an error and loads a bundled error page, and one splits query parameters.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.common.utils.URLUtils;
import com.bellefen.fcsdk.sdk.common.widgets.MultiColorProgressBar;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public final class RealNameAuthDialog extends WebViewDialog implements PopupView {
    public final MultiColorProgressBar topProgressBar;
    public final MultiColorProgressBar bottomProgressBar;
    public final ImageView closeIcon;
    public final ImageView backIcon;
    public String authUrl;
    public boolean loaded;
    public ActivityHolder listener;

    public RealNameAuthDialog(Activity activity, String url) {
        super(activity, FCResources.getInstance(activity).getStyleId("FCSDKTransparentDialog"));
        FCResources resources = FCResources.getInstance(activity);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        ready = true;
        setContentView(resources.getLayoutId("fcsdk_real_name_auth_web"));
        topProgressBar = findViewById(resources.getId("fcsdk_gov_auth_progress_bar_top"));
        bottomProgressBar = findViewById(resources.getId("fcsdk_gov_auth_progress_bar_bottom"));
        closeIcon = findViewById(resources.getId("fcsdk_gov_auth_close"));
        backIcon = findViewById(resources.getId("fcsdk_gov_auth_back"));
        webView = findViewById(resources.getId("fcsdk_gov_auth_web_view"));
        // The close icon and the back icon each get their own listener, and each listener holds
        // this dialog.
        closeIcon.setOnClickListener(new SignOutClickListener3(this));
        backIcon.setOnClickListener(new SignOutClickListener(this));
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are enabled, while file access, multiple windows and password
        // saving are off; wide viewport with overview mode fits the page to the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setSavePassword(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        if (webView != null) {
            // Exposes this dialog's JavascriptInterface-annotated methods to page scripts under
            // the name jsInterface.
            webView.addJavascriptInterface(this, "jsInterface");
        }
        webView.setDownloadListener(new ExternalDownloadListener(this));
        webView.setWebChromeClient(new BrowserChromeClient(this));
        webView.setWebViewClient(new WebViewClientImpl(this));
        authUrl = url;
    }

    public static boolean shouldIgnoreError(RealNameAuthDialog realNameAuthDialog, int errorCode, String description) {
        // Example: code 403 is ignored, as is any description ending in favicon.ico; every other
        // error, including one with an empty description, is not ignored.
        if (errorCode == 403)
            return true;
        return !TextUtils.isEmpty(description) && description.endsWith("favicon.ico");
    }

    public static void onReceivedError(RealNameAuthDialog realNameAuthDialog, WebView webView, int errorCode, String description, String failingUrl) {
        FCLog.e("onReceivedError errorCode:" + errorCode);
        FCLog.e("onReceivedError description:" + description);
        FCLog.e("onReceivedError failingUrl:" + failingUrl);

        // Code and message are packed into JSON such as {"code":404,"msg":"..."} and logged as
        // GOV_WEB_ERROR; a failure here only prints a stack trace, so the error page still loads.
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("code", errorCode);
            map.put("msg", description);

            JSONObject jsonObject = new JSONObject(map);
            String data = jsonObject.toString();

            SdkCore.getInstance().logEventWithValue(LogEvent.GOV_WEB_ERROR, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The dialog's WebView is made visible, then the bundled error page loads in the WebView
        // that reported the error; the lang query carries the locale in lower case.
        if (realNameAuthDialog.webView != null) {
                realNameAuthDialog.webView.setVisibility(View.VISIBLE);
        }
        webView.loadUrl("file:///android_asset/web/base/error.html?lang=" + AppUtil.getLocale().toLowerCase(Locale.ROOT));
    }

    public static HashMap parseQueryParams(RealNameAuthDialog realNameAuthDialog, String url) {
        HashMap params;
        try {
            // Everything after the first '?' is parsed; with no '?', indexOf gives -1 and the
            // whole string is parsed. Example: "a?x=1&y&z=2" gives {x=1, z=2}.
            String paramString = url.substring(url.indexOf('?') + 1);
            String[] paramArray = paramString.split("&");
            params = new HashMap();
            // A pair lacking '=' or a value is skipped. "k=a=b" keeps only "a", and a repeated key
            // keeps its last value.
            for (String param:paramArray) {
                String[] keyValue = param.split("=");
                if (keyValue.length < 2) {
                    continue;
                }
                params.put(keyValue[0], keyValue[1]);
            }
        } catch (Exception e) {
            // A null url throws and yields an empty map, so this method never returns null.
            FCLog.e(e.getMessage(), e);
            params =  new HashMap();
        }
        return params;
    }

    @Override
    public void setAuthUrl(String url) {
        authUrl = url;
    }

    @Override
    public void pause() {
        // The timer stops before the WebView pauses, and resume reverses both steps; pauseTimers
        // is process-wide and affects every WebView.
        this.cancelTimer();
        if (this.webView != null) {
            this.webView.onPause();
            this.webView.pauseTimers();
        }
    }

    @Override
    public void setListener(ActivityHolder activityHolder) {
        this.listener = activityHolder;
    }

    @Override
    public void resume() {
        this.startTimer();
        if (this.webView != null) {
            this.webView.onResume();
            this.webView.resumeTimers();
        }
    }

    @Override
    public void show() {
        // The dialog is shown first, and nothing loads when authUrl is null or empty.
        super.show();
        if (authUrl != null && !authUrl.isEmpty()) {
            HashMap params = new HashMap();
            // The AppUtil request stamp is passed to URLUtils.buildUrl as the requeststamp
            // parameter.
            params.put("requeststamp", AppUtil.getRequestStamp());
            // authUrl is replaced by the stamped URL, so later calls start from that value.
            this.authUrl = URLUtils.buildUrl(this.authUrl, params, false);
            FCLog.d("URL: " + this.authUrl);
            webView.loadUrl(this.authUrl);
        }
    }
}
