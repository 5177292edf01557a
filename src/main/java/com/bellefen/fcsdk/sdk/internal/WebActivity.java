/*
 * Base activity for web pages that call into native code. JavaScript calls arrive on the WebView's
 * bridge thread and are posted to the main looper as WebActionRunnable tasks. A one-second Timer
 * running WebPollTask lives only between onResume and onPause, and only when pollEnabled and
 * pageLoaded are both already true at resume time. Every lifecycle exit cancels the timer and
 * nulls it, so each qualifying resume starts a fresh one.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bellefen.fcsdk.sdk.common.FCLog;

import java.util.Timer;

/**
 * 带有 JavaScript 交互接口和轮询定时器的网页 Activity 基类。
 */
public abstract class WebActivity extends Activity {

    /**
     * 页面要加载的 URL 地址。
     */
    public String url;

    /**
     * 显示页面的 WebView。
     */
    public WebView webView;

    /**
     * 标志位，与 {@link #pollEnabled} 同为 {@code true} 时才会启动轮询定时器。
     */
    public boolean pageLoaded = false;

    /**
     * 标志位，与 {@link #pageLoaded} 同为 {@code true} 时才会启动轮询定时器。
     */
    public boolean pollEnabled = false;

   /**
    * JavaScript 交互接口方法，在主线程中处理页面的调用。
    *
    * @param funcName 调用接口方法的名称
    * @param params 调用参数
    */
    @JavascriptInterface
    public void callNativeAPI(final String funcName, final String params) {
        FCLog.d("callNativeAPI funcName:" + funcName + " params:" + params);
        // All calls go through the main looper's queue, so they are handled in the order they were
        // posted.
        new Handler(Looper.getMainLooper()).post(new WebActionRunnable(this, funcName, params));
    }

    /**
     * 计数器。
     */
    public int delayCount;

    /**
     * 每秒执行一次轮询任务的定时器。
     */
    public Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clearing the timer here ensures onResume, which only creates one when the field is null,
        // starts with no timer.
        if (timer != null) {
            // cancel stops future runs and purge removes the cancelled tasks from the queue.
            // Nulling the field matters because a cancelled Timer cannot be scheduled again.
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flags are checked only here, so setting them while the activity is already resumed
        // does not start polling until the next resume.
        if (pollEnabled && pageLoaded && timer == null) {
            timer = new Timer();
            // Runs WebPollTask at once and then every 1000 ms on the Timer's own background
            // thread, not on the main thread.
            timer.schedule(new WebPollTask(this), 0, 1000L);
        }
    }
}
