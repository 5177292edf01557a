/*
 * Shared entry point for HTTP calls, built on an OkHttpProcessor that resolves hosts through
 * FCDnsResolver and logs through FCLog. Each request method logs the request path as an event,
 * adds the common headers from getHeader and passes the request to the processor. The asynchronous
 * methods wrap the callback in StoreHttpCallBack, which diverts a 599 failure to a request-limit
 * dialog. Every method does nothing, or returns null, while the processor is null.
 */
package com.bellefen.fcsdk.sdk.common.utils;

import com.bellefen.fcsdk.sdk.common.FCEventLogger;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.libs.http.FCDnsResolver;
import com.bellefen.http.okhttp.IHttpCallBack;
import com.bellefen.http.okhttp.IHttpProcessor;
import com.bellefen.http.okhttp.ILogger;
import com.bellefen.http.okhttp.exception.HttpError;
import com.bellefen.http.okhttp.processor.OkHttpProcessor;
import com.bellefen.http.okhttp.response.HttpRequest;
import com.bellefen.http.okhttp.utils.HttpLog;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HttpHelper {

/**
 * volatile lets a thread that passes the unsynchronized null check in obtain see a fully
 * constructed instance.
 */
private volatile static HttpHelper mInstance;

    private IHttpProcessor mHttpProcessor;
    /**
     * Master switch for event logging in get and the asynchronous post. upload, download and the
     * synchronous post log without checking it.
     */
    private static final boolean LOG_EVENT = true;

    private HttpHelper() {
        initHttpHelper();
    }

    public static HttpHelper obtain() {
        if (mInstance == null) {
            synchronized (HttpHelper.class) {
                if (mInstance == null) {
                    mInstance = new HttpHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Runs from the private constructor, so the DNS delegate and logger are set before obtain
     * returns.
     */
    private void initHttpHelper () {
        mHttpProcessor = new OkHttpProcessor(null);
        mHttpProcessor.setDnsDelegate(FCDnsResolver.getInstance());
        HttpLog.setLogger(new FCHttpLog());
    }

    public void get(String url, Map<String, Object> params, IHttpCallBack callBack) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        HttpRequest request = builder
                .headers(getHeader())
                .body(params)
                .url(url).build();
        get(request, callBack);
    }

    public void get(HttpRequest request, IHttpCallBack callBack) {
        if (mHttpProcessor != null) {
            if (LOG_EVENT) {
                logRequestEvent(request.getUrl());
            }
            request.addHeaders(getHeader());
            mHttpProcessor.get(request, new StoreHttpCallBack(callBack));
        }
    }

    public void post(String url, Map<String, Object> params, IHttpCallBack callBack) {
        post(url, null, params, callBack, true);
    }

    public void post(String url, Map<String, Object> headers, Map<String, Object> params, IHttpCallBack callBack) {
        post(url, headers, params, callBack, true);
    }

    /**
     * Event logging happens only when LOG_EVENT and logEvent are both true. The caller's headers
     * are set first, and the common headers are added after them.
     */
    public void post(String url, Map<String, Object> headers, Map<String, Object> params, IHttpCallBack callBack, boolean logEvent) {

        HttpRequest.Builder builder = new HttpRequest.Builder();
        HttpRequest request = builder
                .headers(headers)
                .body(params)
                .url(url).build();
        if (mHttpProcessor != null) {
            if (LOG_EVENT && logEvent) {
                logRequestEvent(url);
            }
            request.addHeaders(getHeader());
            mHttpProcessor.post(request, new StoreHttpCallBack(callBack));
        }
    }

    public void upload(HttpRequest request, IHttpCallBack callBack) {
        if (mHttpProcessor != null) {
            logRequestEvent(request.getUrl());
            request.addHeaders(getHeader());
            mHttpProcessor.upload(request, new StoreHttpCallBack(callBack));
        }
    }

    public void download(HttpRequest request, IHttpCallBack callBack) {
        if (mHttpProcessor != null) {
            logRequestEvent(request.getUrl());
            request.addHeaders(getHeader());
            mHttpProcessor.download(request, new StoreHttpCallBack(callBack));
        }
    }

    /**
     * Blocks until the processor returns the response body, or throws HttpError. No
     * StoreHttpCallBack is involved, so the 599 dialog handling does not apply here.
     */
    public String post(HttpRequest request) throws HttpError {
        if (mHttpProcessor != null) {
            logRequestEvent(request.getUrl());
            request.addHeaders(getHeader());
            return mHttpProcessor.post(request);
        }
        return null;
    }

    /**
     * Builds a new map on each call, so every request carries the request stamp from AppUtil at
     * send time along with the fixed credential header.
     */
    private Map<String, Object> getHeader() {
        Map<String, Object> headers = new HashMap<>();
        headers.put("Secret", "YOUR_SECRET");
        headers.put("requeststamp", AppUtil.getRequestStamp());
        return headers;
    }

    public void cancelAll() {
        if (mHttpProcessor != null) {
            mHttpProcessor.cancelAll();
        }
    }

    /**
     * The wrapped callback must be non-null, because both methods call it without a check.
     */
    public class StoreHttpCallBack implements IHttpCallBack {

        private final IHttpCallBack callBack;

        public StoreHttpCallBack(IHttpCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onSuccess(String response) {
            callBack.onSuccess(response);
        }

        @Override
        public void onFailure(HttpError error) {
            // A 599 network code never reaches the caller's onFailure. It goes to the dialog
            // instead, so the caller gets no failure notice for it.
            if (error.networkCode() == 599) {
                showRequestLimitedDialog(error);
            } else {
                callBack.onFailure(error);
            }
        }
    }

    /**
     * Looks up the provider class by name at run time, calls its static getInstance, and then
     * calls showRequestLimitedDialog with the server's response text and false. Any failure, such
     * as the class being absent, is logged and ignored.
     */
    private void showRequestLimitedDialog(HttpError error) {
        try {
            Class<?> clazz = Class.forName("com.bellefen.fcsdk.sdk.internal.core.extras.risk.RequestLimitProvider");
            Method m = clazz.getDeclaredMethod("getInstance");
            Object providerInstance = m.invoke(null);
            Method method = clazz.getMethod("showRequestLimitedDialog", String.class, boolean.class);
            String message = error.networkResponse();
            method.invoke(providerInstance, message, false);
        } catch (Exception e) {
            HttpLog.e("Failed to show request limited dialog: " + e.getMessage());
        }
    }

    protected void logRequestEvent(String url) {
        try {
            FCEventLogger.logRequestEvent(new URL(url).getPath());
        } catch (Exception e) {
            FCEventLogger.logRequestEvent(url);
        }
    }

    /**
     * Sends the HTTP library's log output to FCLog. It is installed in initHttpHelper.
     */
    static class FCHttpLog implements ILogger {

        @Override
        public void d(String tag, String content) {
            FCLog.d(tag, content);
        }

        @Override
        public void i(String tag, String content) {
            FCLog.i(tag, content);
        }

        @Override
        public void e(String tag, String content) {
            FCLog.e(tag, content);
        }
    }
}
