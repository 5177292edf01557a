/*
 * Adds or refreshes bearer tokens on outgoing requests, in one of two modes fixed at construction.
 * With an IResponseDelegate, it sends the request, and when a 400–500 response carries a token
 * error code in its JSON body, it gets a token, retries once and returns that result. Without a
 * delegate, it fills a missing Authorization header from the Session store, or strips the header
 * when its value is "-1".
 */
package com.bellefen.http.okhttp.interceptor;

import android.text.TextUtils;

import com.bellefen.http.okhttp.IResponseDelegate;
import com.bellefen.http.okhttp.session.Session;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 类说明: Token拦截器
 */
public class TokenInterceptor implements Interceptor {

    private final Object lock = new Object();
    /**
     * The last token returned by the delegate, shared by every request through this instance and
     * read or written only while lock is held.
     */
    private String accessToken;
    private final IResponseDelegate delegate;

    /**
     * 构造方法
     *
     * @param delegate delegate
     */
    public TokenInterceptor(final IResponseDelegate delegate) {

        this.delegate = delegate;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (delegate != null) {
            Response response = chain.proceed(request);
            int responseCode = response.code();
            // Both bounds are inclusive, so 400 and 500 are inspected. Responses with other codes
            // are returned with their body unread.
            if (responseCode >= 400 && responseCode <= 500) {
                // 倘若响应码是400~500
                final ResponseBody responseBody = response.body();
                // Reading the body consumes it, which is why every path below either retries or
                // rebuilds the response from this string.
                final String responseBodyString = responseBody != null ? responseBody.string() : "";
                // 往下是为了读取response body里的返回code, 如果是INVALID_ACCESS_TOKEN或者ACCESS_TOKEN_EXPIRED
                if (responseBody != null) {
                    try {
                        final String code = new JSONObject(responseBodyString).optString("code");
                        if ("INVALID_ACCESS_TOKEN".equals(code) || "ACCESS_TOKEN_EXPIRED".equals(code)) {
                            // The retry also runs inside the lock, so concurrent token failures
                            // are handled one after another.
                            synchronized (lock) {
                                // The token is refreshed only if none is saved yet or this request
                                // carried the saved token. A request that carried an older token
                                // is retried with the saved one without another refresh.
                                if (accessToken == null
                                        || ("Bearer " + accessToken).equals(request.headers().get("Authorization"))) {
                                    // 倘若尚未保存accesstoken或请求包含的accesstoken与保存的相同，更新token
                                    accessToken = delegate.updateAccessToken();
                                }
                                // 把保存的token放到request里，新建一个request重新发起请求
                                request = request.newBuilder()
                                        .removeHeader("Authorization")
                                        .addHeader("Authorization", "Bearer " + accessToken)
                                        .build();
                                // The failed response is closed before the retry. The retried
                                // response is returned as is, with no second check.
                                response.close();
                                return chain.proceed(request);
                            }
                        }
                    } catch (Exception e) {
                        // A body that is not JSON ends up here and falls through to the rebuilt
                        // original response.
                        e.printStackTrace();
                    }

                }
                return createResponse(request, response, responseBody, responseBodyString);
            }
            return response;
        } else {
            final Headers headers = request.headers();
            final String authorization = headers.get("Authorization");
            // A "-1" value marks a request that must go out with no Authorization header at all.
            if ("-1".equals(authorization)) {
                final Headers.Builder builder = headers.newBuilder();
                builder.removeAll("Authorization");
                request = request.newBuilder().headers(builder.build()).build();
                return chain.proceed(request);
            }

            // Only a missing or empty header is filled; a request that carries its own value goes
            // out unchanged. header() replaces the value instead of appending one.
            if (TextUtils.isEmpty(authorization)) {
                String token = Session.getInstance().getStoreAccessToken();
                if (!TextUtils.isEmpty(token)) {
                    request = request.newBuilder()
                            .header("Authorization", "Bearer " + token)
                            .build();
                    return chain.proceed(request);
                }
            }
            return chain.proceed(request);
        }
    }

    private Response createResponse(Request request, Response response,
                                    ResponseBody responseBody, String responseBodyString) {
        // Makes the same copy as the logging interceptor does: the original status, headers and
        // timings, with a new body built from the string already read.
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
}
