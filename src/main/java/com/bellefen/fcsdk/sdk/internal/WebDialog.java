/*
 * Base for web-page dialogs. onCreate and show each call the subclass's initWebView and then
 * attach the show, download, chrome and client listeners. show resets the host's HTTP DNS entry
 * (no retries, no IPv4), appends a requeststamp parameter and loads the page. handleLoadError, run
 * after a failed load, either switches the DNS override and reloads or hides the content behind a
 * reminder. pause and resume stop and restart the dialog timer and the web view together.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import com.bellefen.fcsdk.sdk.common.FCEventLogger;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.libs.http.FCDnsResolver;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.common.utils.URLUtils;
import com.bellefen.http.okhttp.domain.HttpDnsConfig;
import com.bellefen.http.okhttp.utils.HttpUtils;

import java.net.URL;
import java.util.HashMap;

public abstract class WebDialog extends WebViewDialog {

  public final Activity activity;
  public String baseUrl;
  public boolean loading;

  public WebDialog(Activity activity, String baseUrl) {
    super(
        activity,
        FCResources.getInstance(activity).getStyleId("FCSDKTransparentDialog"));
    this.activity = activity;
    // Sets both the inherited url and baseUrl; only baseUrl is rewritten by show.
    this.url = baseUrl;
    this.baseUrl = baseUrl;
  }

  /**
   * With HTTP DNS on and the host entry enabled with an IPv4, the entry is disabled, an IP error
   * is logged unless the IPv4 is "0", and the reminder replaces the content. With the entry
   * disabled and no IPv4, it is re-enabled and show() rebuilds the web view and loads again. An
   * enabled entry with no IPv4, or a disabled one with an IPv4, changes nothing. With HTTP DNS
   * off, or on any exception, the reminder is shown. Paths that show the reminder need webDialog
   * to be an AgreementWebDialog; loading is cleared on every path.
   */
  public static void handleLoadError(
      WebDialog webDialog, String failingUrl, int errorCode, String description) {
    try {
      if (FCDnsResolver.getInstance().isHttpDnsEnable()) {
        URL url = new URL(failingUrl);
        String host = url.getHost();
        HttpDnsConfig.DomainConfig config = HttpUtils.config.getDomainConfig(host);
        config.setHost(host);
        if (config.isEnable()) {
          if (config.getIpV4() != null) {
            config.setEnable(false);
            HttpUtils.config.addDomainConfig(config);
            if (!"0".equals(config.getIpV4())) {
              FCEventLogger.logIpRequestError(failingUrl, errorCode, description);
            }
            AgreementWebDialog dialog = (AgreementWebDialog) webDialog;
            dialog.contentLayout.setVisibility(View.GONE);
            dialog.closeButton.setVisibility(View.GONE);
            dialog.showReminderDialog();
          }
        } else if (config.getIpV4() == null) {
          config.setEnable(true);
          HttpUtils.config.addDomainConfig(config);
          webDialog.show();
        }
      } else {
        AgreementWebDialog dialog = (AgreementWebDialog) webDialog;
        dialog.contentLayout.setVisibility(View.GONE);
        dialog.closeButton.setVisibility(View.GONE);
        dialog.showReminderDialog();
      }
    } catch (Exception ex) {
      FCLog.e(ex.getMessage());
      AgreementWebDialog dialog = (AgreementWebDialog) webDialog;
      dialog.contentLayout.setVisibility(View.GONE);
      dialog.closeButton.setVisibility(View.GONE);
      dialog.showReminderDialog();
    }
    webDialog.loading = false;
  }

  /**
   * Also cancels the dialog timer; resume is the matching call.
   */
  public final void pause() {
    cancelTimer();
    if (webView != null) {
      webView.onPause();
      webView.pauseTimers();
    }
  }

  /**
   * Counterpart of pause: restarts the dialog timer, then the web view and its JavaScript timers.
   */
  public final void resume() {
    startTimer();
    if (webView != null) {
      webView.onResume();
      webView.resumeTimers();
    }
  }

  public abstract boolean handleUrl(String url, String title, int type);

  public abstract void initWebView();

  /**
   * Exposes this dialog to page scripts as "jsInterface"; with the cache off, each load fetches
   * the page again.
   */
  public final void configureWebSettings() {
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setSupportMultipleWindows(false);
    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    settings.setAllowFileAccess(false);
    settings.setDomStorageEnabled(true);
    settings.setSupportZoom(false);
    settings.setTextZoom(100);
    settings.setDefaultTextEncodingName("UTF-8");
    if (webView != null) {
      webView.addJavascriptInterface(this, "jsInterface");
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // initWebView must run before the listeners, since they are attached to the web view it sets
    // up.
    initWebView();
    this.setOnShowListener(new AgreementShowListener(this));
    webView.setDownloadListener(new WebDownloadListener(this));
    webView.setWebChromeClient(new WebViewChromeClient(this));
    webView.setWebViewClient(new WebDialogClient(this));
  }

  @Override
  public final void show() {
    // The dialog becomes visible even when baseUrl is empty; in that case nothing is loaded.
    super.show();
    if (TextUtils.isEmpty(baseUrl)) {
      return;
    }
    // reset
    initWebView();
    this.setOnShowListener(new AgreementShowListener(this));
    webView.setDownloadListener(new WebDownloadListener(this));
    webView.setWebChromeClient(new WebViewChromeClient(this));
    webView.setWebViewClient(new WebDialogClient(this));

    try {
      URL u = new URL(baseUrl);
      String host = u.getHost();
      HttpDnsConfig.DomainConfig config = HttpUtils.config.getDomainConfig(host);
      // Resets the host so each show starts with no pinned IPv4 and no retries; handleLoadError
      // then sees a null IPv4 after the first failure. A malformed URL is only logged, and the
      // load still goes ahead.
      config.setRetryCount(0);
      config.setHost(host);
      config.setIpV4(null);
      HttpUtils.config.addDomainConfig(config);
    } catch (Exception ex) {
      FCLog.e(ex.getMessage());
    }

    HashMap<String, String> paramsMap = new HashMap<>();
    paramsMap.put("requeststamp", AppUtil.getRequestStamp());
    // baseUrl is overwritten with the stamped URL, so the next show passes the already stamped URL
    // back into buildUrl.
    baseUrl = URLUtils.buildUrl(baseUrl, paramsMap, false);
    FCLog.d("mBaseUrl: " + baseUrl);
    webView.loadUrl(baseUrl);
  }
}
