package com.bellefen.http.okhttp;

import com.bellefen.http.okhttp.exception.HttpError;
import com.bellefen.http.okhttp.response.HttpRequest;

/**
 * 类说明: 执行HttpRequest接口
 */
public interface IHttpProcessor {

    /**
     * Header names and values that request code shares; LogInterceptor and TokenInterceptor use
     * the literal "Authorization" and "Secret" names directly, so renaming these constants does
     * not change those interceptors.
     */
    String SECRET = "Secret";
    String AUTHORIZATION = "Authorization";
    String CONTENT_TYPE = "Content-Type";
    String REQUEST_STAMP = "requeststamp";
    String ACCEPT = "Accept";
    String CONTENT_TYPE_VALUE_JSON = "application/json; charset=UTF-8";
    String ACCEPT_VALUE_JSON = "application/json";
    /**
     * Form uploads send multipart data and accept a broad set of response types, unlike the JSON
     * pair above.
     */
    String CONTENT_TYPE_VALUE_FORM = "multipart/form-data";
    String ACCEPT_VALUE_FORM = "text/html,application/json,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8";

    /**
     * Timeouts are in seconds. Uploads get 30 rather than 20 because their bodies take longer to
     * send.
     */
    int CONN_TIME_OUT_SECONDS = 20;
    int READ_TIME_OUT_SECONDS = 20;
    int UPLOAD_CONN_TIME_OUT_SECONDS = 30;
    int UPLOAD_READ_TIME_OUT_SECONDS = 30;

    /**
     * http GET request
     *
     * @param request   request
     * @param iHttpCallBack iHttpCallBack
     */
    void get(HttpRequest request, IHttpCallBack iHttpCallBack);

    /**
     * http POST request
     *
     * @param request   request
     * @param iHttpCallBack iHttpCallBack
     */
    void post(HttpRequest request, IHttpCallBack iHttpCallBack);

    /**
     * http POST request synchronous
     *
     * @param request   request
     * @return String
     * @throws HttpError HttpError
     */
    String post(HttpRequest request) throws HttpError;

    /**
     * http PUT reuest
     *
     * @param request   request
     * @param iHttpCallBack iHttpCallBack
     */
    void put(HttpRequest request, IHttpCallBack iHttpCallBack);

    /**
     * http upload request
     *
     * @param request   request
     * @param iHttpCallBack iHttpCallBack
     */
    void upload(HttpRequest request, IHttpCallBack iHttpCallBack);

    /**
     * http download request
     *
     * @param request   request
     * @param iHttpCallBack iHttpCallBack
     */
    void download(HttpRequest request, IHttpCallBack iHttpCallBack);

    /**
     * cancel all of request executed
     */
    void cancelAll();

    /**
     * set the delegate of DNS
     *
     * @param dnsDelegate dnsDelegate
     */
    void setDnsDelegate(IDnsDelegate dnsDelegate);

}
