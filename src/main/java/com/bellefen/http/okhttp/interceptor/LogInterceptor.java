/*
 * Logs each request and its response through HttpLog in a single message, then passes on a rebuilt
 * response so that downstream code can still read the body. The request is sent first, so the log
 * holds both sides, and the values of the Authorization and Secret headers are masked before
 * logging.
 */
package com.bellefen.http.okhttp.interceptor;

import com.bellefen.http.okhttp.utils.HttpLog;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * 类说明: 请求拦截器
 */
public class LogInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The request is sent before any logging, so if the call fails the exception leaves
        // intercept and nothing is logged.
        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        // This reads the entire response body into memory. It consumes the original body, which is
        // why the response is rebuilt before returning. A failed read reaches the caller.
        String responseBodyString = responseBody != null ? responseBody.string() : "";
        // Anything thrown while the message is built, such as a malformed percent escape passed to
        // URLDecoder.decode, is logged as an error and does not stop the response from being
        // returned.
        try {

            RequestBody requestBody = request.body();
            StringBuilder sb = new StringBuilder();
            String msg = sb
                    .append("Request method: ")
                    .append(request.method())
                    .append("\n")
                    .append("Request url: ")
                    .append(URLDecoder.decode(request.url().toString(), "UTF-8"))
                    .append("\n")
                    .append("Request headers: ")
                    .append(maskHeaders(request.headers()))
                    .append("\n")
                    .append("Request body: ")
                    .append(requestBody != null ? bodyToString(requestBody) : "")
                    .append("\n")
                    .append("Response body: ")
                    .append(responseBodyString)
                    .append("\n")
                    .append("Response headers: ")
                    .append(response.headers().toMultimap())
                    .append("\n")
                    .append("Response contentType: ")
                    .append(responseBody != null ? responseBody.contentType() : "")
                    .append("\n")
                    .append("Response code: ")
                    .append(response.code())
                    .append("\n")
                    .toString();
            HttpLog.d(msg);
        } catch (Exception e) {
            HttpLog.e(e.getMessage());
        }

        // With no body nothing was consumed, so the original response is passed on unchanged.
        return responseBody != null ? createResponse(request, response, responseBody, responseBodyString) : response;
    }

    /**
     * 日志中隐藏Authorization与Secret请求头的值
     */
    private Map<String, List<String>> maskHeaders(Headers headers) {
        Headers.Builder builder = headers.newBuilder();
        // set replaces every value of the header with a single mask, and headers that are absent
        // are not added. The outgoing request keeps its real values.
        if (headers.get("Authorization") != null) {
            builder.set("Authorization", "***");
        }
        if (headers.get("Secret") != null) {
            builder.set("Secret", "***");
        }
        return builder.build().toMultimap();
    }

    private Response createResponse(Request request, Response response,
                                    ResponseBody responseBody, String responseBodyString) {
        // Copies the status, headers, handshake, linked responses and timings from the original,
        // and wraps the already-read string in a new body of the same content type.
        return new Response.Builder()
                .request(request)
                .body(ResponseBody.create(responseBody.contentType(), responseBodyString))
                .networkResponse(response.networkResponse())
                .code(response.code())
                .protocol(response.protocol())
                .priorResponse(response.priorResponse())
                .cacheResponse(response.cacheResponse())
                .handshake(response.handshake())
                .message(response.message())
                .headers(response.headers())
                .receivedResponseAtMillis(response.receivedResponseAtMillis())
                .sentRequestAtMillis(response.sentRequestAtMillis())
                .build();
    }

    private String bodyToString(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            // Writes the body into an in-memory buffer and decodes it as UTF-8. A failed write
            // returns null, which the log then shows as the text null.
            request.writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
