package com.bellefen.store.fcstore.menubar.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.bellefen.store.common.ui.LCMWebDialog;
import com.bellefen.store.common.utils.StoreLog;

/**
 * Web page opened from a menu bar item. One dialog is kept per activity; the page can close it
 * with callNativeAPI("backToGame") and reload it with callNativeAPI("refresh").
 */
public class MenubarWebViewDialog extends LCMWebDialog {

    private static MenubarWebViewDialog sDialog;

    private final Activity mActivity;
    private String mBaseUrl;
    private String mExtra;

    private MenubarWebViewDialog(Activity activity) {
        super(activity, null);
        mActivity = activity;
    }

    /**
     * A new dialog is made when none exists yet or the last one belongs to another activity.
     */
    public static MenubarWebViewDialog getInstance(Activity activity) {
        if (sDialog == null || sDialog.mActivity != activity) {
            sDialog = new MenubarWebViewDialog(activity);
        }
        return sDialog;
    }

    public void setUrl(String url) {
        mBaseUrl = url;
    }

    /**
     * A non-empty extra is passed to the page as the query parameter "extra".
     */
    public void setExtra(String extra) {
        mExtra = extra;
    }

    @Override
    public void show() {
        if (TextUtils.isEmpty(mBaseUrl) || TextUtils.isEmpty(mExtra)) {
            mUrl = mBaseUrl;
        } else {
            mUrl = Uri.parse(mBaseUrl).buildUpon().appendQueryParameter("extra", mExtra).build().toString();
        }
        if (!mActivity.isFinishing()) {
            super.show();
        }
    }

    @Override
    @JavascriptInterface
    public void callNativeAPI(final String funcName, final String parameters) {
        StoreLog.d("funcName: " + funcName + ", parameters: " + parameters);
        // Calls arrive on a WebView thread, so the dialog work is posted to the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if ("backToGame".equals(funcName)) {
                dismiss();
            } else if ("refresh".equals(funcName)) {
                refresh();
            }
        });
    }

    @Override
    protected void logWebViewError(int errorCode, String description) {
        StoreLog.e("menu bar web page error " + errorCode + ": " + description);
    }
}
