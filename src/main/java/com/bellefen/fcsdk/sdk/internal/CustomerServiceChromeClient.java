/*
 * WebChromeClient for the customer-service WebView in CustomerServiceActivity. It writes page
 * console messages to the debug log and answers new-window requests by loading their target in the
 * current view. When a page reaches full progress with the activity's error flag set, it reports
 * an error. For file-chooser requests, it keeps the callback on the activity and asks for image
 * read permission through FilePickPermissionListener.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.net.Uri;
import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.permission.MediaPermissionType;
import com.bellefen.fcsdk.sdk.common.permission.PermissionUtils;
import com.bellefen.fcsdk.sdk.internal.core.extras.customerservice.CustomerServiceActivity;

public final class CustomerServiceChromeClient extends WebChromeClient {

    public final CustomerServiceActivity activity;

    public CustomerServiceChromeClient(CustomerServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage != null) {
            FCLog.d("WebConsoleMsg: " + consoleMessage.message() + "\nfrom line: " + consoleMessage.lineNumber() + "\n sourceId: " + consoleMessage.sourceId());
        }
        // Returning true marks the console message as handled.
        return true;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // A new-window request is answered with a helper WebView whose navigation is loaded in
        // the current view, so the popup content loads in the current view.
        WebView popup = new WebView(view.getContext());
        popup.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView popupView, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // The helper view is returned to the requester through the transport, and sending
        // resultMsg completes the request; returning true tells WebView that a window was
        // supplied.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(popup);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Progress 100 marks the end of a load, and the -3 error is reported only if hasError was
        // set on the activity by then.
        if (newProgress == 100) {
            if (activity.hasError) {
                CustomerServiceActivity.reportError(activity, view, -3, "Error occurred when page loading completed.", "");
            }
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The callback is stored before permission is requested, so it is still available once the
        // permission step finishes.
        activity.filePathCallback = filePathCallback;

        PermissionUtils.registerReadMediaPermission(activity, MediaPermissionType.IMAGES, new FilePickPermissionListener(activity));
        // Returning true tells WebView that this client handles the chooser and will use
        // filePathCallback.
        return true;
    }

}
