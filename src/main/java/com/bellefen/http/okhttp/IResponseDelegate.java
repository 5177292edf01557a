package com.bellefen.http.okhttp;

import java.util.List;
import java.util.Map;

/**
 * 类说明: 响应handle
 */
public interface IResponseDelegate {

    /**
     * calllback,when response header was return
     *
     * @param headers response headers
     */
    void handleResponseHeaders(Map<String, List<String>> headers);

    /**
     * first update access_token,and return it
     *
     * @return access_token
     */
    String updateAccessToken();
}
