/*
 * Sends HTTP GET, POST, PUT, multipart upload and file download requests through OkHttp and
 * delivers every asynchronous result on the Android main thread. Three base clients are built
 * once: one for ordinary JSON requests, one for downloads that reports progress through a shared
 * interceptor, and one for uploads with longer timeouts. Each call builds a Request, derives a
 * per-request client from the matching base client with that request's timeouts and, when enabled
 * for the host, the HttpDns resolver, then enqueues it. When an asynchronous call fails with an
 * I/O error, the domain's HttpDns config can switch that host to HttpDns resolution and re-enqueue
 * the same request before any failure is reported. The HttpDns resolver exists only after
 * setDnsDelegate has been called.
 */
package com.bellefen.http.okhttp.processor;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bellefen.http.okhttp.IDnsDelegate;
import com.bellefen.http.okhttp.IHttpCallBack;
import com.bellefen.http.okhttp.IHttpProcessor;
import com.bellefen.http.okhttp.IResponseDelegate;
import com.bellefen.http.okhttp.callback.FileCallBack;
import com.bellefen.http.okhttp.domain.HttpDnsConfig;
import com.bellefen.http.okhttp.exception.HttpError;
import com.bellefen.http.okhttp.interceptor.DownloadInterceptor;
import com.bellefen.http.okhttp.interceptor.GzipInterceptor;
import com.bellefen.http.okhttp.interceptor.LogInterceptor;
import com.bellefen.http.okhttp.interceptor.RetryInterceptor;
import com.bellefen.http.okhttp.interceptor.TokenInterceptor;
import com.bellefen.http.okhttp.response.HttpRequest;
import com.bellefen.http.okhttp.ssl.SSLUtils;
import com.bellefen.http.okhttp.utils.HttpDns;
import com.bellefen.http.okhttp.utils.HttpLog;
import com.bellefen.http.okhttp.utils.HttpUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

@SuppressWarnings(value = {"uncheck, deprecation"})
public class OkHttpProcessor implements IHttpProcessor {
    private static final String TAG = "OkHttpProcessor";

    // Bound to the main looper, so every success, failure and start callback posted through it
    // runs on the UI thread.
    private final Handler mHandler;
    // Handed to each TokenInterceptor and given the response headers of successful JSON calls;
    // handleResponse allows it to be null.
    private final IResponseDelegate mResponseDelegate;
    private IDnsDelegate mDnsDelegate;
    // Stays null until setDnsDelegate runs; it is the resolver plugged into derived clients for
    // HttpDns routing.
    private HttpDns mHttpDns;

    // Not final because getOkHttpClient assigns it lazily.
    private OkHttpClient mRequestClient;
    // One instance, shared by all downloads; each download call replaces the file callback it
    // reports to.
    private final DownloadInterceptor mDownloadInterceptor;
    private OkHttpClient mDownloadClient;
    private final OkHttpClient mUploadClient;

    // The delegate must be stored before the clients are built because their TokenInterceptors
    // capture it, and the download interceptor must exist before getDownloadClient adds it.
    public OkHttpProcessor(IResponseDelegate responseDelegate) {
        mResponseDelegate = responseDelegate;
        mHandler = new Handler(Looper.getMainLooper());

        mRequestClient = getOkHttpClient();
        mDownloadInterceptor = new DownloadInterceptor();
        mDownloadClient = getDownloadClient();
        mUploadClient = getUploadClient();
    }

    // newBuilder shares the base client's connection pool, dispatcher and interceptors, so only
    // the timeouts (in seconds, from the HttpRequest) and possibly the resolver differ. The
    // resolver is swapped only when the request allows DNS and the host's domain config is
    // enabled. If building throws, the base client is returned and its own timeouts apply.
    private synchronized OkHttpClient getRealClient (OkHttpClient currentClient, Request request, HttpRequest httpRequest) {
        try {
            OkHttpClient.Builder builder = currentClient.newBuilder()
                    .connectTimeout(httpRequest.getConnectTimeout(), TimeUnit.SECONDS)
                    .readTimeout(httpRequest.getReadTimeout(), TimeUnit.SECONDS);
            if (httpRequest.isDnsEnable() && isDomainHttpDnsEnable(request.url().host())) {
                builder.dns(mHttpDns);
            }
            return builder.build();
        } catch (Exception e) {
            HttpLog.e(e.getMessage());
            return currentClient;
        }
    }

    // Builds the client only when the field is still null, so repeated calls return one instance.
    // Its application interceptors run in the order added: logging, retry, token, gzip. Timeouts
    // stay at OkHttp defaults here because getRealClient sets them per request.
    private OkHttpClient getOkHttpClient() {
        if (mRequestClient == null) {
            mRequestClient = new OkHttpClient.Builder()
                    .addInterceptor(new LogInterceptor())
                    .addInterceptor(new RetryInterceptor())
                    .addInterceptor(new TokenInterceptor(mResponseDelegate))
                    .addInterceptor(new GzipInterceptor())
                    .retryOnConnectionFailure(true)
                    .connectionSpecs(SSLUtils.getConnectionSpecs())
                    .sslSocketFactory(SSLUtils.getSslSocketFactory(), SSLUtils.getTrustManager())
                    .build();
        }
        return mRequestClient;
    }

    // Unlike the request client it has no logging or gzip interceptor, and it fixes 20-second
    // timeouts. The download interceptor is added as a network interceptor, so it sees the
    // response as it comes off the network.
    private OkHttpClient getDownloadClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new RetryInterceptor())
                .addInterceptor(new TokenInterceptor(mResponseDelegate))
                .retryOnConnectionFailure(true)
                .connectionSpecs(SSLUtils.getConnectionSpecs())
                .sslSocketFactory(SSLUtils.getSslSocketFactory(), SSLUtils.getTrustManager())
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addNetworkInterceptor(mDownloadInterceptor).build();
    }

    // Same TLS and retry setup as the download client but with 30-second timeouts and no progress
    // interceptor.
    private OkHttpClient getUploadClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new RetryInterceptor())
                .addInterceptor(new TokenInterceptor(mResponseDelegate))
                .retryOnConnectionFailure(true)
                .connectionSpecs(SSLUtils.getConnectionSpecs())
                .sslSocketFactory(SSLUtils.getSslSocketFactory(), SSLUtils.getTrustManager())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS).build();
    }

    // Body entries become URL-encoded query parameters; JSON Accept and Content-Type headers are
    // sent even though a GET has no body.
    @Override
    public void get(HttpRequest httpRequest, final IHttpCallBack httpCallBack) {
        final Request request = new Request.Builder()
                .url(createGetUrl(httpRequest.getUrl(), httpRequest.getBody()))
                .headers(createHeaders(httpRequest.getHeaders(), "application/json", "application/json; charset=UTF-8"))
                .get()
                .build();
        final OkHttpClient mClient = getRealClient(mRequestClient, request, httpRequest);

        newHttpCall(mClient, request, httpRequest, httpCallBack);
    }

    // The body map is sent as a JSON object; the result arrives through newHttpCall on the main
    // thread.
    @Override
    public void post(HttpRequest httpRequest, final IHttpCallBack httpCallBack) {
        final Request request = new Request.Builder()
                .post(createRequestBody(httpRequest.getBody()))
                .headers(createHeaders(httpRequest.getHeaders(), "application/json", "application/json; charset=UTF-8"))
                .url(httpRequest.getUrl())
                .build();
        final OkHttpClient mClient = getRealClient(mRequestClient, request, httpRequest);

        newHttpCall(mClient, request, httpRequest, httpCallBack);
    }

    // Blocks the calling thread until the whole body has been read. A non-2xx status and any I/O
    // error both surface as HttpError; there is no HttpDns fallback on this path.
    @Override
    public String post(HttpRequest httpRequest) throws HttpError {
        final Request request = new Request.Builder()
                .url(httpRequest.getUrl())
                .post(createRequestBody(httpRequest.getBody()))
                .headers(createHeaders(httpRequest.getHeaders(), "application/json", "application/json; charset=UTF-8"))
                .build();
        try {
            final OkHttpClient mClient = getRealClient(mRequestClient, request, httpRequest);
            Response response = mClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                throw new HttpError(request, response);
            }
            return response.body().string();
        } catch (IOException e) {
            throw new HttpError(request, e);
        }
    }

    // Identical to the asynchronous post except for the PUT method.
    @Override
    public void put(HttpRequest httpRequest, final IHttpCallBack httpCallBack) {
        final Request request = new Request.Builder()
                .url(httpRequest.getUrl())
                .put(createRequestBody(httpRequest.getBody()))
                .headers(createHeaders(httpRequest.getHeaders(), "application/json", "application/json; charset=UTF-8"))
                .build();
        final OkHttpClient mClient = getRealClient(mRequestClient, request, httpRequest);

        newHttpCall(mClient, request, httpRequest, httpCallBack);
    }

    // Caller headers are ignored here; only the fixed Accept and multipart Content-Type are sent,
    // and the file named by the upload path is streamed as a form part.
    @Override
    public void upload(HttpRequest httpRequest, IHttpCallBack httpCallBack) {
        final Request request = new Request.Builder()
                .post(createMultipartBody(httpRequest.getUploadFileName(), httpRequest.getUploadFilePath()))
                .headers(createHeaders(null, "text/html,application/json,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8", "multipart/form-data"))
                .url(httpRequest.getUrl())
                .build();
        final OkHttpClient mClient = getRealClient(mUploadClient, request, httpRequest);

        newHttpCall(mClient, request, httpRequest, httpCallBack);
    }

    // The anonymous Callback passes itself to the failure handler so that a retry through an
    // HttpDns client reports back through this same pair of methods.
    private void newHttpCall(final OkHttpClient client, final Request request, final HttpRequest httpRequest, final IHttpCallBack httpCallBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handHttpIOException(client, httpRequest, request, e, httpCallBack, this);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                handleResponse(httpCallBack, request, response);
            }
        });
    }

    // Runs on the main thread. With global and per-request DNS both enabled, the host's config
    // decides from the error text whether to switch to HttpDns. If it does, the config is enabled
    // for that host, saved, and the request is re-enqueued with the original callback, and no
    // failure is reported yet. If the config is already on and the error text matches its IP, the
    // config is reset and the event is logged. Every other path, including any exception, ends in
    // onFailure.
    private void handHttpIOException(final OkHttpClient client, final HttpRequest httpRequest, final Request request, final IOException e, final IHttpCallBack httpCallBack, final Callback callback) {
        mHandler.post(() -> {
            try {
                if (isHttpDnsEnable() && httpRequest.isDnsEnable()) {
                    String errorMsg = getErrorMessage(e);
                    HttpDnsConfig.DomainConfig config = HttpUtils.config.getDomainConfig(request.url().host());
                    final String errorHost = request.url().host();
                    // A null config or an empty error message skips every HttpDns decision and
                    // falls through to the plain failure.
                    if (config != null && errorMsg != null) {
                        if (config.useHttpDns(errorMsg, errorHost)) {
                            config.setEnable(true);
                            config.setHost(errorHost);
                            HttpUtils.config.addDomainConfig(config);

                            // build okhttpclient with httpdnsdelegate
                            OkHttpClient.Builder builder = client.newBuilder();
                            builder.dns(mHttpDns);
                            OkHttpClient httpDnsClient = builder.build();

                            // Enqueueing again returns at once; the outcome comes back later
                            // through the same callback, possibly into this method again.
                            httpDnsClient.newCall(request).enqueue(callback);
                            return;
                        } else {
                            if (config.isEnable() && config.containsIp(errorMsg)) {
                                // retry with ip failed, reset to normal request
                                config.setRetryCount(0);
                                config.setEnable(false);
                                config.setHost(null);
                                config.setIpV4(null);
                                HttpUtils.config.addDomainConfig(config);

                                logIpRequestError(request.url().toString(), errorMsg);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                HttpLog.e(ex.getMessage());
            }
            httpCallBack.onFailure(new HttpError(request, e));
        });
    }

    private boolean isHttpDnsEnable() {
        // HttpUtils.config is read directly, so it can be null when no DNS configuration is
        // loaded.
        return HttpUtils.config != null && HttpUtils.config.isEnable();
    }

    private boolean isDomainHttpDnsEnable(String host) {
        return isHttpDnsEnable() && HttpUtils.config.isDomainHttpDnsEnable(host);
    }

    private String getErrorMessage(IOException e) {
        // An exception with a null or empty message yields null, which disables the HttpDns branch
        // for that failure.
        return e != null && !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : null;
    }

    private void logIpRequestError(String url, String errMsg) {
        try {
            // the event logger is optional, so it is looked up by reflection
            Class<?> mLoggerClass = Class.forName("com.bellefen.fcsdk.sdk.common.FCEventLogger");
            // Any lookup or invocation failure, such as the class being absent, is only logged. A
            // new logger instance is made through its no-argument constructor each time, and -1 is
            // passed as the int argument.
            Method mEvent = mLoggerClass.getDeclaredMethod("logIpRequestError", String.class, int.class, String.class);
            Object mClass = mLoggerClass.newInstance();
            mEvent.invoke(mClass, url, -1, errMsg);
        }catch (Exception e) {
            HttpLog.e(e.getMessage());
        }
    }

    // Called on OkHttp's background thread. The body is read here, before posting, because
    // string() performs I/O and consumes the body. On success the delegate receives the header map
    // before onSuccess runs. A non-2xx response is reported with the response object, without
    // reading its body.
    private void handleResponse(final IHttpCallBack httpCallBack, final Request request, final Response response) {
        if (response.isSuccessful()) {
            try {
                String s = response.body().string();
                final String result = s;

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mResponseDelegate != null) {
                            mResponseDelegate.handleResponseHeaders(response.headers().toMultimap());
                        }
                        httpCallBack.onSuccess(result);
                    }
                });
            } catch (final IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        httpCallBack.onFailure(new HttpError(request, e));
                    }
                });
            }
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    httpCallBack.onFailure(new HttpError(request, response));
                }
            });
        }
    }

    // The callback must be a FileCallBack, since it is cast without a check. An existing file at
    // the target path is deleted first. The interceptor's callback is set before the call is
    // enqueued so progress reaches this caller. Body entries are appended as query parameters, as
    // in get.
    @Override
    public void download(final HttpRequest httpRequest, final IHttpCallBack httpCallBack) {
        final File localFile = new File(httpRequest.getDownloadFilePath());
        if (localFile.exists()) {
            localFile.delete();
        }
        final FileCallBack fileCallBack = (FileCallBack)httpCallBack;
        mDownloadInterceptor.setFileCallBack(fileCallBack);

        final Request request = new Request.Builder()
                .url(createGetUrl(httpRequest.getUrl(), httpRequest.getBody()))
                .headers(createHeaders(httpRequest.getHeaders(), "*/*", "*/*"))
                .get()
                .build();
        final OkHttpClient mClient = getRealClient(mDownloadClient, request, httpRequest);

        // I/O failures share the HttpDns fallback with the other asynchronous calls; a retry
        // re-enters this same callback and writes the file.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handHttpIOException(mClient, httpRequest, request, e, httpCallBack, this);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            fileCallBack.onFailure(new HttpError(request, response));
                        }
                    });
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // contentLength is -1 when the server sends no length.
                        fileCallBack.onStart(response.body().contentLength());
                    }
                });

                final File destFile = new File(httpRequest.getDownloadFilePath());
                // setReadable with ownerOnly false makes the new file readable by all users.
                if (!destFile.exists()) {
                    destFile.createNewFile();
                    destFile.setReadable(true, false);     // set file auth
                }

                InputStream is = null;
                byte[] buff = new byte[8192];
                BufferedInputStream bis = null;
                FileOutputStream fos = null;

                try {
                    is = response.body().byteStream();
                    fos = new FileOutputStream(destFile);
                    bis = new BufferedInputStream(is);
                    int len = 0;
                    // Copies in 8192-byte chunks until read returns -1 at end of stream; success
                    // is posted only after the flush.
                    while ((len = bis.read(buff)) != -1) {
                        fos.write(buff, 0, len);
                    }
                    fos.flush();

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            fileCallBack.onSuccess(destFile);
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            fileCallBack.onFailure(new HttpError(request, e));
                        }
                    });
                } finally {
                    // Closes the raw body stream, its buffered wrapper and the file. Close errors
                    // are only printed and do not change the result already posted.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (bis != null) {
                            bis.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // Each call builds a fresh HttpDns around the delegate; clients derived before the call keep
    // their old resolver.
    @Override
    public void setDnsDelegate(IDnsDelegate dnsDelegate) {
        mDnsDelegate = dnsDelegate;
        mHttpDns = new HttpDns(mDnsDelegate);
    }

    private String createGetUrl(String url, Map<String, Object> params) {
        if (url == null) {
            return "";
        }
        if (params == null || params.size() == 0) {
            return url;
        }
        StringBuilder urlBuilder = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = encode(String.valueOf(entry.getValue()));
            if (urlBuilder.length() == 0) {
                urlBuilder.append("?");
            } else {
                urlBuilder.append("&");
            }
            urlBuilder.append(encode(key)).append("=").append(value);
        }
        return url + urlBuilder.toString();
    }

    // Any encoding failure is logged at debug level and yields an empty string.
    private String encode(String text) {
        try {
            return URLEncoder.encode(text, "utf-8");
        } catch (Exception e) {
            HttpLog.d(TAG, e.toString());
        }
        return "";
    }

    // Accept and Content-Type always come first. Caller headers are appended after them, so a
    // caller entry with the same name adds a second value rather than replacing the first. A null
    // value is sent as an empty string.
    private Headers createHeaders(Map<String, Object> params, String acceptValue, String contentType) {
        Headers.Builder builder = new Headers.Builder();
        try {
            builder.add("Accept", acceptValue)
                    .add("Content-Type", contentType);
            if (params != null && params.size() != 0) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    String value = entry.getValue() != null ? String.valueOf(entry.getValue()) : "";
                    // OkHttp rejects some characters in header values, such as non-ASCII text;
                    // such a value is retried URL-encoded. If that second add also throws, the
                    // outer catch stops the loop and the headers added so far are returned.
                    try {
                        builder.add(entry.getKey(), value);
                    } catch (Exception e) {
                        HttpLog.e("Failed to add header, encode it: " + e.getMessage());
                        value = encode(value);
                        builder.add(entry.getKey(), value != null ? value : "");
                    }
                }
            }
        } catch (Exception e) {
            HttpLog.e("Failed to add headers: " + e.getMessage());
        }
        return builder.build();
    }

    private RequestBody createRequestBody(Map<String, Object> params) {
        // A null map becomes an empty map, so the body is "{}".
        if (params == null) {
            params = new HashMap<>();
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(params).toString());
    }

    private MultipartBody createMultipartBody(String fileName, String filePath) {
        // The fileName argument becomes the form field name, and the full path becomes the
        // filename sent in the part's disposition.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(fileName, filePath, RequestBody.create(MediaType.parse("multipart/form-data"), new File(filePath)));

        return builder.build();
    }

    // Derived clients share their base client's dispatcher, so this also cancels calls made
    // through per-request and HttpDns clients.
    @Override
    public void cancelAll() {
        if (mRequestClient != null) {
            mRequestClient.dispatcher().cancelAll();
        }
        if (mDownloadClient != null) {
            mDownloadClient.dispatcher().cancelAll();
        }
        if (mUploadClient != null) {
            mUploadClient.dispatcher().cancelAll();
        }
    }
}
