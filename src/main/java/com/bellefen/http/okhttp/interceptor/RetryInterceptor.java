/*
 * Proceeds down the chain at most three times and retries only on IOException. Any response,
 * whatever its status, returns at once, and so does any other exception.
 */
package com.bellefen.http.okhttp.interceptor;

import com.bellefen.http.okhttp.utils.HttpLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 类说明: Sends a request again when it fails with an I/O error, up to MAX_RETRY more times.
 */
public class RetryInterceptor implements Interceptor {
    private static final int MAX_RETRY = 2;

    @Override
    public Response intercept(Chain chain) throws IOException {
        IOException lastError = null;
        for (int attempt = 0; attempt <= MAX_RETRY; attempt++) {
            if (chain.call().isCanceled()) {
                break;
            }
            try {
                return chain.proceed(chain.request());
            } catch (IOException e) {
                lastError = e;
                HttpLog.d("RetryInterceptor", "attempt " + (attempt + 1) + " failed: " + e.getMessage());
            }
        }
        // Reached when every attempt failed or the call was canceled. A cancel before the first
        // attempt leaves no error to rethrow, so a new one is made.
        throw lastError != null ? lastError : new IOException("Canceled");
    }
}
