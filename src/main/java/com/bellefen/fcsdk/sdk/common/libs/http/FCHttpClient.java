/*
 * Wraps a single OkHttpProcessor behind a lazily created singleton and turns its callbacks into
 * FunctionalCallback2 results. init() must run first: until then every request method does
 * nothing, no callback fires, and the synchronous post returns null. init also sets FCDnsResolver
 * as the DNS delegate and sends library logging to FCLog through FCHttpLog. HttpCallback turns
 * each HttpError into an FCCommonError based on the HTTP status and, for 4xx responses, on the
 * code field in the JSON body.
 */
package com.bellefen.fcsdk.sdk.common.libs.http;

import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.FCCommonErrorCode;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.model.InternalError;
import com.bellefen.http.okhttp.IHttpCallBack;
import com.bellefen.http.okhttp.IHttpProcessor;
import com.bellefen.http.okhttp.ILogger;
import com.bellefen.http.okhttp.IResponseDelegate;
import com.bellefen.http.okhttp.callback.FileCallBack;
import com.bellefen.http.okhttp.exception.HttpError;
import com.bellefen.http.okhttp.processor.OkHttpProcessor;
import com.bellefen.http.okhttp.response.HttpRequest;
import com.bellefen.http.okhttp.utils.HttpLog;

import okhttp3.Request;

import org.json.JSONObject;

public class FCHttpClient {

    /**
     * volatile makes the double-checked locking in obtain() publish a fully constructed instance.
     */
    private volatile static FCHttpClient mInstance;
    private IHttpProcessor mHttpProcessor;

    public static FCHttpClient obtain() {
        if (null == mInstance) {
            synchronized (FCHttpClient.class) {
                if (null == mInstance) {
                    mInstance = new FCHttpClient();
                }
            }
        }
        return mInstance;
    }

    public void init(IResponseDelegate decryptDelegate) {
        mHttpProcessor = new OkHttpProcessor(decryptDelegate);
        mHttpProcessor.setDnsDelegate(FCDnsResolver.getInstance());
        HttpLog.setLogger(new FCHttpLog());
    }

    public void get(HttpRequest request, FunctionalCallback2<FCCommonError, String> callback) {
        if (null != mHttpProcessor) {
            mHttpProcessor.get(request, new HttpCallback(callback));
        }
    }

    /**
     * Returns the body directly and lets HttpError from the processor reach the caller, with none
     * of HttpCallback's error mapping.
     */
    public String post(HttpRequest request) throws HttpError {
        if (null != mHttpProcessor) {
            return mHttpProcessor.post(request);
        }
        return null;
    }

    public void post(HttpRequest request, FunctionalCallback2<FCCommonError, String> callback) {
        if (null != mHttpProcessor) {
            mHttpProcessor.post(request, new HttpCallback(callback));
        }
    }

    public void put(HttpRequest request, FunctionalCallback2<FCCommonError, String> callback) {
        if (null != mHttpProcessor) {
            mHttpProcessor.put(request, new HttpCallback(callback));
        }
    }

    public void upload(HttpRequest request, FunctionalCallback2<FCCommonError, String> callback) {
        if (null != mHttpProcessor) {
            mHttpProcessor.upload(request, new HttpCallback(callback));
        }
    }

    /**
     * The FileCallBack is passed straight through, so download errors are not mapped to
     * FCCommonError.
     */
    public void download(HttpRequest request, FileCallBack callback) {
        if (null != mHttpProcessor) {
            mHttpProcessor.download(request, callback);
        }
    }

    public void cancelAll() {
        if (null != mHttpProcessor) {
            mHttpProcessor.cancelAll();
        }
    }

    /**
     * Success delivers (null, body) and failure delivers (error, null); the wrapped callback must
     * be non-null or onComplete throws.
     */
    static class HttpCallback implements IHttpCallBack {
        private final FunctionalCallback2<FCCommonError, String> callback;

        public HttpCallback(FunctionalCallback2<FCCommonError, String> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(String response) {
            callback.onComplete(null, response);
        }

        @Override
        public void onFailure(HttpError error) {
            callback.onComplete(getFCCommonError(error), null);
        }

        /**
         * Falls back to null if reading the error body throws.
         */
        private String getHttpResponseBody(HttpError error) {
            try {
                return error.networkResponse();
            } catch (Exception e) {
                FCLog.e(e.getMessage());
            }
            return null;
        }

        /**
         * Status 0 maps to NETWORK_ERROR. A 4xx with a body is classified by its JSON code. A 599
         * from the FC server domain maps to REQUEST_LIMITED, and every other status maps to
         * SERVER_ERROR. A body that fails to parse ends in the catch as NETWORK_ERROR.
         */
        private FCCommonError getFCCommonError(HttpError error) {
            int httpCode = error.networkCode();
            Request request = error.getRequest();
            String httpResponse = getHttpResponseBody(error);
            InternalError internalError = new InternalError(httpCode, httpResponse);
            try {
                if (httpCode == 0) {
                    return new FCCommonError(FCCommonErrorCode.NETWORK_ERROR, httpResponse, internalError);
                } else if (error.networkCode() >= 400 && error.networkCode() < 500) {
                    if (!TextUtils.isEmpty(httpResponse)) {
                        // A non-JSON 4xx body throws JSONException here, so it is reported as
                        // NETWORK_ERROR.
                        JSONObject jsonObject = new JSONObject(httpResponse);
                        String code = jsonObject.optString("code");
                        String message = jsonObject.optString("message");
                        internalError.setErrorCode(code);
                        // The "msg" fallback only reaches internalError; the returned
                        // FCCommonError still carries message, which may be empty.
                        internalError.setErrorMessage(message.isEmpty() ? jsonObject.optString("msg") : message);
                        // optString gives "" when "code" is missing, which falls to default and,
                        // lacking the risk prefix, becomes SERVER_ERROR.
                        switch (code) {
                            case FCHttpConstant.SERVER_ERROR_CODE_TOTP_FAILED:
                                return new FCCommonError(FCCommonErrorCode.TOTP_FAILED, message, internalError);
                            case FCHttpConstant.SERVER_ERROR_CODE_SIGN_IN_SESSION_TOKEN_EXPIRED:
                            case FCHttpConstant.SERVER_ERROR_CODE_INVALID_SIGN_IN_SESSION_TOKEN:
                            case FCHttpConstant.SERVER_ERROR_CODE_ACTIVATION_CODE_REQUIRED:
                            case FCHttpConstant.SERVER_ERROR_CODE_INVALID_ACTIVATION_CODE:
                                return new FCCommonError(FCCommonErrorCode.SIGN_IN_REQUIRED, message, internalError);
                            case FCHttpConstant.SERVER_ERROR_CODE_ANTI_ADDICT_PURCHASE_REACHED_LIMIT:
                                return new FCCommonError(FCCommonErrorCode.PURCHASE_REACHED_LIMIT, message, internalError);
                            case FCHttpConstant.SERVER_ERROR_CODE_UNSAFE_PURCHASE:
                                return new FCCommonError(FCCommonErrorCode.PURCHASE_UNSAFE, message, internalError);
                            case FCHttpConstant.SERVER_ERROR_CODE_PURCHASE_MINORITY_NOT_BIND:
                                return new FCCommonError(FCCommonErrorCode.PURCHASE_MINORITY_NOT_BIND, message, internalError);
                            case FCHttpConstant.SERVER_ERROR_CODE_PURCHASE_RECEIPT_INVALID:
                                return new FCCommonError(FCCommonErrorCode.PURCHASE_RECEIPT_INVALID, message, internalError);
                            default:
                                // Prefix match, e.g. "RISK_CONTROLLER_REVIEW" becomes RISK_ERROR.
                                if (code.startsWith(FCHttpConstant.SERVER_ERROR_CODE_RISK)) {
                                    return new FCCommonError(FCCommonErrorCode.RISK_ERROR, message, internalError);
                                } else {
                                    return new FCCommonError(FCCommonErrorCode.SERVER_ERROR, message, internalError);
                                }
                        }
                    } else {
                        // This branch attaches no InternalError, so the status code is not passed
                        // on.
                        return new FCCommonError(FCCommonErrorCode.SERVER_ERROR, "unknown error");
                    }
                } else if (error.networkCode() == 599 && isFCServerDomain(request)) {
                    return new FCCommonError(FCCommonErrorCode.REQUEST_LIMITED, httpResponse, internalError);
                }
                return new FCCommonError(FCCommonErrorCode.SERVER_ERROR, httpResponse, internalError);
            } catch (Exception e) {
                return new FCCommonError(FCCommonErrorCode.NETWORK_ERROR, e.getMessage(), internalError);
            }
        }

        /**
         * Compares the full URL string by prefix against the configured server domain.
         */
        private boolean isFCServerDomain(Request request) {
            if (null != request) {
                return request.url().toString().startsWith(CommonCapabilities.getInstance().getFCServerDomain());
            }
            return false;
        }
    }

    /**
     * Forwards library log calls with their tags unchanged.
     */
    static class FCHttpLog implements ILogger {

        @Override
        public void d(String tag, String message) {
            FCLog.d(tag, message);
        }

        @Override
        public void i(String tag, String message) {
            FCLog.i(tag, message);
        }

        @Override
        public void e(String tag, String message) {
            FCLog.e(tag, message);
        }
    }
}
