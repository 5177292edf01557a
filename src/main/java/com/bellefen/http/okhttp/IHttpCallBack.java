package com.bellefen.http.okhttp;

import com.bellefen.http.okhttp.exception.HttpError;

/**
 * 类说明: Http Callbck
 */
public interface IHttpCallBack {

    /**
     * onSuccess
     *
     * @param result result
     */
    void onSuccess(String result);

    /**
     * onFailure
     *
     * @param error error
     */
    void onFailure(HttpError error);

}
