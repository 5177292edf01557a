/*
 * Carries one request from Builder to whatever sends it. The url, headers, body and download path
 * come from the builder, while the timeouts start at DEFAULT_TIMEOUT seconds and DNS use starts as
 * true.
 */
package com.bellefen.http.okhttp.response;

import java.util.HashMap;
import java.util.Map;

/**
 * 类说明: One HTTP request as the processors send it: url, headers, body (query parameters for GET),
 * timeouts in seconds and the file paths of uploads and downloads.
 */
public class HttpRequest {
    private static final int DEFAULT_TIMEOUT = 15;

    private final String url;
    private final Map<String, Object> headers;
    private final Map<String, Object> body;
    private final String downloadFilePath;
    private String uploadFileName;
    private String uploadFilePath;
    private int connectTimeout = DEFAULT_TIMEOUT;
    private int readTimeout = DEFAULT_TIMEOUT;
    private boolean dnsEnable = true;

    private HttpRequest(Builder builder) {
        url = builder.url;
        // The request keeps the builder's header map itself, not a copy. Headers added here or
        // later through the same builder show up in both.
        headers = builder.headers;
        // Body is null when the builder got none. Builder.body has already copied the caller's
        // map.
        body = builder.body;
        downloadFilePath = builder.downloadFilePath;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }

    /**
     * Adds the given headers to the request's own; a null map adds nothing.
     */
    public void addHeaders(Map<String, Object> extra) {
        if (extra != null) {
            // On a duplicate key the extra value replaces the one already set.
            headers.putAll(extra);
        }
    }

    public Map<String, Object> getBody() {
        return body;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public boolean isDnsEnable() {
        return dnsEnable;
    }

    public String getUploadFileName() {
        return uploadFileName;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    public static class Builder {
        private String url;
        private final Map<String, Object> headers = new HashMap<>();
        private Map<String, Object> body;
        private String downloadFilePath;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Merged into the existing map, so repeated calls add up and the later value wins on a
         * shared key. A null map is ignored.
         */
        public Builder headers(Map<String, ?> headers) {
            if (headers != null) {
                this.headers.putAll(headers);
            }
            return this;
        }

        public Builder body(Map<String, ?> body) {
            // Unlike headers, each call replaces the whole body. The copy keeps the caller's later
            // changes out of the request, and null clears the body.
            this.body = body == null ? null : new HashMap<>(body);
            return this;
        }

        public Builder downloadFilePath(String downloadFilePath) {
            this.downloadFilePath = downloadFilePath;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
