/*
 * Base dialog for web content that lets page JavaScript call callNativeAPI and runs a heartbeat
 * task through a Timer. startTimer creates a timer only when ready and visible are both true and
 * no timer exists. Creating the dialog, dismiss and stopTimer all cancel the timer, so startTimer
 * never stacks a second timer on a running one.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bellefen.fcsdk.sdk.common.FCLog;

import java.util.Timer;

public abstract class WebViewDialog extends Dialog {

    public boolean ready;

    public boolean visible;

    public String url;

    public int mode;

    public WebView webView;

    public Timer timer;

    public WebViewDialog(Activity context, int theme) {
        super(context, theme);
    }

    public void onCloseClicked(View v) {
        dismiss();
    }

    public final void stopTimer() {
        cancelTimer();
    }

    // API
    @JavascriptInterface
    public void callNativeAPI(String funcName, String funcParam) {
        FCLog.d("callNativeAPI funcName:" + funcName + " params:" + funcParam);
        // Methods marked @JavascriptInterface are called on a WebView background thread, so the
        // handling is posted to the main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new WebLogRunnable(this, funcName, funcParam));
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears any timer left over from before the dialog was created.
        cancelTimer();
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        cancelTimer();
    }

    public final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            // Purging drops the cancelled tasks. Setting the field to null lets startTimer build a
            // fresh Timer, since a cancelled Timer cannot schedule again.
            timer.purge();
            timer = null;
        }
    }

    public final void startTimer() {
        if (ready && visible) {
            if (timer == null) {
                timer = new Timer();
                // The first heartbeat runs at once, then one runs every 1000 ms until the timer is
                // cancelled.
                timer.schedule(new WebHeartbeatTask(this), 0, 1000);
            }
        }
    }
}
