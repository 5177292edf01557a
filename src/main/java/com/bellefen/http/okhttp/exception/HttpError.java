package com.bellefen.http.okhttp.exception;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 类说明: http exception
 */
public class HttpError extends Exception {

    /**
     * Set only by the (Request, Response) constructor; it stays null for every other constructor.
     */
    private Response networkResponse = null;
    private String networkResponseBody;
    private Request request = null;

    /**
     * 构造方法
     */
    public HttpError() {
    }

    /**
     * 构造方法
     *
     * @param request  request
     * @param response response
     */
    public HttpError(Request request, Response response) {
        // The exception message is the HTTP status message from the response, not its body.
        super(response.message());
        this.request = request;
        networkResponse = response;
    }

    /**
     * 构造方法
     *
     * @param request request
     * @param message message
     */
    public HttpError(Request request, String message) {
        super(message);
        this.request = request;
        networkResponse = null;
    }

    /**
     * 构造方法
     *
     * @param request request
     * @param message message
     * @param cause   cause
     */
    public HttpError(Request request, String message, Throwable cause) {
        super(message, cause);
        this.request = request;
        networkResponse = null;
    }

    /**
     * 构造方法
     *
     * @param request request
     * @param cause   cause
     */
    public HttpError(Request request, Throwable cause) {
        super(cause);
        this.request = request;
        // The body is pre-filled as JSON {"message": ...} so networkResponse() can return text
        // without an HTTP response. A null cause message gives "{}".
        networkResponseBody = getIOExceptionMsg(cause);
    }

    private String getIOExceptionMsg(Throwable cause) {
        try {
            JSONObject responseJSON = new JSONObject();
            responseJSON.put("message", cause.getMessage());
            return responseJSON.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 得到请求
     */
    public Request getRequest() {
        return request;
    }

    /**
     * return original http response,when statusCode of response isn't 2**.
     *
     * @return response
     */
    public String networkResponse() throws IOException {
        // The body is read once and cached because an OkHttp response body can be consumed only
        // once.
        if (networkResponseBody == null) {
            networkResponseBody = networkResponse != null
                    ? networkResponse.body().string() : getIOExceptionMsg(this);
        }
        return networkResponseBody;
    }

    /**
     * hasNetworkResponse
     *
     * @return hasNetworkResponse
     */
    public boolean hasNetworkResponse() {
        return networkResponse != null;
    }

    /**
     * 得到networkCode
     *
     * @return int
     */
    public int networkCode() {
        // Falls back to 400 whenever no HTTP response exists, for example on I/O failures.
        return hasNetworkResponse() ? networkResponse.code() : 400;
    }

    @Override
    public String toString() {
        return networkResponse == null ? super.toString() : networkResponse.toString();
    }
}
