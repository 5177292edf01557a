/*
 * Base for HTTP clients that send requests to paths under a fixed base URL through the shared
 * FCHttpClient. Each send method joins baseUrl and the api path and builds an HttpRequest with the
 * given headers and body. The raw response then goes to the subclass's onResponse together with
 * the caller's callback. Subclasses supply onBeforeRequest, which runs before POST and GET sends;
 * PUT calls logRequest instead.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.LogInterface;
import com.bellefen.fcsdk.sdk.common.libs.http.FCHttpClient;
import com.bellefen.fcsdk.sdk.common.utils.JsonUtil;
import com.bellefen.http.okhttp.response.HttpRequest;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseApiClient {
    public final String baseUrl;

    public abstract void onBeforeRequest(String url);

    public abstract void onResponse(FunctionalCallback2 callback, FCCommonError error, String responseJson);

    public BaseApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
        // The HTTP client is shared through obtain(), so each new subclass instance calls init on
        // it again.
        FCHttpClient.obtain().init(new TokenResponseDelegate());
    }

    public final void postJson(String api, HashMap<String, String> headers, JSONObject payload, final FunctionalCallback2<FCSDKError, String> callback) {
        onBeforeRequest(this.baseUrl + api);
        // The JSON payload is serialised to text and parsed back into a Map, because the request
        // builder takes its body as a Map.
        Map body = JsonUtil.toMap(payload.toString(), new HashMapTypeToken());
        HttpRequest request = new HttpRequest.Builder().url(this.baseUrl + api).headers(headers).body(body).build();
        // The lambda passes the transport error and the raw response string to onResponse, which
        // completes the typed callback.
        FCHttpClient.obtain().post(request, (error, response) -> onResponse(callback, error, response));
    }

    public final void postMap(String api, HashMap<String, String> headers, HashMap<String, ?> body, final FunctionalCallback2<FCSDKError, String> callback) {
        JSONObject payload;
        // An empty map gets a fresh empty JSONObject. Either way the call goes through postJson,
        // so onBeforeRequest still runs.
        if (body.isEmpty()) {
            payload = new JSONObject();
        } else {
            payload = new JSONObject(body);
        }
        postJson(api, headers, payload, callback);
    }

    public final void putJson(String api, HashMap<String, String> headers, JSONObject payload, final FunctionalCallback2<FCSDKError, String> callback) {
        // Unlike postJson and get, PUT does not call onBeforeRequest; it reports the URL directly
        // through logRequest.
        logRequest(this.baseUrl + api);
        Map body = JsonUtil.toMap(payload.toString(), new HashMapTypeToken());
        HttpRequest request = new HttpRequest.Builder().url(this.baseUrl + api).headers(headers).body(body).build();
        FCHttpClient.obtain().put(request, (error, response) -> onResponse(callback, error, response));
    }

    public final void get(String api, HashMap<String, String> headers, HashMap parameters, final FunctionalCallback2<FCSDKError, String> callback) {
        onBeforeRequest(this.baseUrl + api);
        // For GET the parameter map is passed as the request body, and FCHttpClient decides how it
        // is sent.
        HttpRequest request = new HttpRequest.Builder().url(this.baseUrl + api).headers(headers).body(parameters).build();
        FCHttpClient.obtain().get(request, (error, response) -> onResponse(callback, error, response));
    }

    // Reports the request path to the log interface, or the full URL when it cannot be parsed.
    public static void logRequest(String api_url) {
        try {
            URL url = new URL(api_url);
            String api = url.getPath();
            LogInterface logInterface = SdkCore.getInstance().logHolder.logInterface;
            if (logInterface != null) {
                try {
                    // Errors from the log interface are caught here so they do not reach the outer
                    // catch, which would report a second time with the full URL.
                    logInterface.logRequestEvent(api);
                } catch (Exception e) {
                    FCLog.e(e.getMessage());
                }
            }
        } catch (Exception e) {
            LogInterface logInterface = SdkCore.getInstance().logHolder.logInterface;
            if (logInterface != null) {
                try {
                    logInterface.logRequestEvent(api_url);
                } catch (Exception logError) {
                    FCLog.e(logError.getMessage());
                }
            }
        }
    }
}
