/*
 * Web dialog whose latest instance is reachable through static helpers, so lifecycle and
 * configuration events can be forwarded to it without holding a reference. Script in the page
 * calls callNativeAPI, and the named action runs on the main thread: backToGame dismisses the
 * dialog and refresh calls refresh.
 */
package com.bellefen.store.fcstore.menubar.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.bellefen.store.common.ui.LCMWebDialog;
import com.bellefen.store.common.utils.StoreLog;

public class MenuBarAgreementDialog extends LCMWebDialog {
    /**
     * Holds the most recently created dialog. newInstance replaces it and dismissing it clears it, so
     * the static helpers below only ever act on the latest one.
     */
    private static volatile MenuBarAgreementDialog mDialog = null;

    private MenuBarAgreementDialog(Context context, String url) {
        super(context, url);
    }

    /**
     * Synchronized on the class together with the block in dismiss, so a dismissal cannot clear a
     * reference that newInstance has just replaced.
     */
    public static synchronized MenuBarAgreementDialog newInstance(Context context, String url) {
        mDialog = new MenuBarAgreementDialog(context, url);
        return mDialog;
    }

    public static MenuBarAgreementDialog getInstance() {
        return mDialog;
    }

    @Override
    @JavascriptInterface
    public void callNativeAPI(final String funcName, final String parameters) {
        StoreLog.d("funcName: " + funcName);
        StoreLog.d("parameters: " + parameters);
        // JavascriptInterface methods run on a WebView background thread, so the work is posted to
        // the main looper before it touches the dialog. Names other than these two are logged and
        // otherwise ignored.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if ("backToGame".equals(funcName)) {
                    dismiss();
                } else if ("refresh".equals(funcName)) {
                    refresh();
                }
            }
        });
    }

    @Override
    protected void logWebViewError(int errorCode, String description) {
    }

    @Override
    public void dismiss() {
        super.dismiss();
        synchronized (MenuBarAgreementDialog.class) {
            // The static reference is cleared only while it still points here, so dismissing an
            // older dialog leaves the newer one reachable.
            if (mDialog == this) {
                mDialog = null;
            }
        }
    }

    public static void close() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public static void resume() {
        if (mDialog != null) {
            mDialog.onResume();
        }
    }

    public static void pause() {
        if (mDialog != null) {
            mDialog.onPause();
        }
    }

    public static void destroy() {
        // Drops the reference without dismissing the dialog. After this the static helpers do
        // nothing until newInstance runs again.
        if (mDialog != null) {
            mDialog = null;
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        if (mDialog != null) {
            mDialog.doConfig(newConfig.orientation);
        }
    }
}
