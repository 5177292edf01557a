/*
 * Appends query parameters to a URL and splits query or form strings back into maps. buildUrl adds
 * only keys the path does not already carry, using keyExists to spot them, and can URL-encode
 * names and values as UTF-8. The two parsers split on '&' and then on the first '=' without
 * decoding anything. parseQueryParams looks only after the '?', while parseFormParams takes the
 * whole string.
 */
package com.bellefen.fcsdk.sdk.common.utils;

import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.common.FCLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * URL工具类
 *
 */
public class URLUtils {

    public static String buildUrl(String path, Map<String, String> params, boolean needEncode) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        if (params == null || params.isEmpty()) {
            return path;
        }
        StringBuilder buffer = new StringBuilder(path);
        // A path ending in '?' needs no separator. One with an existing query gets '&' before the
        // new pairs, e.g. "a?x=1" plus {y=2} gives "a?x=1&y=2".
        boolean hasParam = path.contains("?");
        if (!hasParam) {
            buffer.append("?");
        } else {
            if (!path.endsWith("?")) {
                buffer.append("&");
            }
        }
        // p counts the pairs written, so '&' goes only between new pairs, and skipped keys add no
        // separator.
        int p = 0;
        try {
            String key;
            String value;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                key = entry.getKey();
                value = entry.getValue();
                boolean exists = keyExists(path, key, needEncode);
                if (exists) {
                    continue;
                }
                if (p > 0) {
                    buffer.append("&");
                }
                if (needEncode) {
                    // When encoding, an empty or null key or value is written as an empty string.
                    // URLEncoder uses form encoding, so a space becomes '+'.
                    buffer.append(TextUtils.isEmpty(key) ? "" : URLEncoder.encode(key, "utf-8")).append("=");
                    buffer.append(TextUtils.isEmpty(value) ? "" : URLEncoder.encode(value, "utf-8"));
                } else {
                    buffer.append(key).append("=").append(value);
                }
                p++;
            }
        } catch (UnsupportedEncodingException e) {
            FCLog.e(e.getMessage());
            // If encoding fails, the untouched path is returned and none of the new pairs are
            // added.
            return path;
        }
        return buffer.toString();
    }

    public static Map<String, String> parseQueryParams(String paramsUrl) {
        if (TextUtils.isEmpty(paramsUrl)) {
            return null;
        }
        // Input that is empty or has no '?' returns null. Otherwise everything after the first '?'
        // is treated as the query.
        int p = paramsUrl.indexOf('?');
        if (p < 0) {
            return null;
        }
        try {
            String tmp = paramsUrl.substring(p + 1);
            String[] queries = tmp.split("&");
            if (queries.length > 0) {
                Map<String, String> params = new HashMap<>();
                for (String query : queries) {
                    // The limit of 2 keeps later '=' signs inside the value, e.g. "k=a=b" gives k
                    // -> "a=b". Pieces without '=' are dropped, and a repeated key keeps its last
                    // value.
                    String[] param = query.split("=", 2);
                    if (param.length == 2) {
                        String key = param[0];
                        String value = param[1];
                        params.put(key, value);
                    }
                }
                return params;
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        return null;
    }

    /**
     * Same splitting as parseQueryParams, but over the whole string with no '?' lookup. Null input
     * throws inside the try and yields null, and an empty string yields an empty map.
     */
    public static Map<String, String> parseFormParams(String paramsUrl) {
        try {
            String[] queries = paramsUrl.split("&");
            if (queries.length > 0) {
                Map<String, String> params = new HashMap<>();
                for (String query : queries) {
                    String[] param = query.split("=", 2);
                    if (param.length == 2) {
                        String key = param[0];
                        String value = param[1];
                        params.put(key, value);
                    }
                }
                return params;
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        return null;
    }

    /**
     * Matches the key only right after '?' or '&' and before '=', so "id" does not match "uid=5".
     * With encoding on, the encoded key is compared, the same form buildUrl writes.
     */
    private static boolean keyExists(String path, String key, boolean needEncode) throws UnsupportedEncodingException {
        String p = (needEncode ? URLEncoder.encode(key, "utf-8") : key) + "=";
        return path.contains("?" + p) || path.contains("&" + p);
    }

}
