package com.bellefen.fcsdk.sdk.common;

import com.bellefen.fcsdk.sdk.common.domain.interfaces.LogInterface;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends events of the common layer to the log provider set by init; before init every call is
 * dropped. The HTTP library finds this class by name and calls logIpParseError and
 * logIpRequestError on an instance, so it keeps a public no-argument constructor.
 */
public class FCEventLogger {

    private static volatile LogInterface logInterface;

    public static void init(LogInterface provider) {
        logInterface = provider;
    }

    public static void logEvent(LogEvent event, String value) {
        LogInterface provider = logInterface;
        if (provider == null) {
            return;
        }
        try {
            provider.logEvent(event.getTopic(), event.getAction(), value);
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
    }

    /**
     * One request to a server path.
     */
    public static void logRequestEvent(String requestUri) {
        LogInterface provider = logInterface;
        if (provider == null) {
            return;
        }
        try {
            provider.logRequestEvent(requestUri);
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
    }

    /**
     * HTTP DNS answered with addresses that could not be used for the host.
     */
    public static void logIpParseError(String host, String ips) {
        JSONObject value = new JSONObject();
        try {
            value.put("host", host);
            value.put("ips", ips);
        } catch (JSONException e) {
            FCLog.e(e.getMessage());
        }
        logEvent(LogEvent.IP_PARSE_ERROR, value.toString());
    }

    /**
     * A request or page load failed; errorCode is -1 when there was no HTTP status.
     */
    public static void logIpRequestError(String url, int errorCode, String description) {
        JSONObject value = new JSONObject();
        try {
            value.put("url", url);
            value.put("code", errorCode);
            value.put("message", description);
        } catch (JSONException e) {
            FCLog.e(e.getMessage());
        }
        logEvent(LogEvent.IP_REQUEST_ERROR, value.toString());
    }
}
