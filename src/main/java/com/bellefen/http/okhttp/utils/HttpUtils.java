/*
 * Holds the shared DNS config that HttpDns reads and writes, and a request stamp fetched once by
 * reflection.
 */
package com.bellefen.http.okhttp.utils;

import com.bellefen.http.okhttp.domain.HttpDnsConfig;

import java.lang.reflect.Method;

public class HttpUtils {
    private static String requestStamp;
    public static HttpDnsConfig config;

    public synchronized static String getRequestStamp() {
        try {
            // A failed fetch leaves the stamp null, so the next call tries again; synchronized
            // keeps concurrent first calls from fetching twice.
            if (null == requestStamp) {
                Class<?> clazz = Class.forName("com.bellefen.fcsdk.sdk.common.utils.AppUtil");
                Method method = clazz.getDeclaredMethod("getRequestStamp");
                Object instance = clazz.newInstance();
                requestStamp = (String) method.invoke(instance);
            }
        } catch (Exception e) {
            HttpLog.e(e.getMessage());
        }
        return requestStamp;
    }
}
