/*
 * API client for the customer-service domain that turns each raw response into a DetailedError and
 * data-string pair for a FunctionalCallback2. A transport error has its code mapped to an
 * FCSDKErrorCode. A body is accepted only when its "code" field reads "200"; its "data" field is
 * then returned as JSON text, as a plain string, or otherwise as an empty string. Any other code,
 * an empty body or unparseable JSON yields SERVER_ERROR.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.ServerConstant;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;

import org.json.JSONException;
import org.json.JSONObject;

public final class CustomerServiceRequest extends BaseApiClient {

    public CustomerServiceRequest() {
        super(ServerConstant.getCustomerServiceDomain());
    }

    @Override
    public void onBeforeRequest(String url) {
        logRequest(url);
    }

    @Override
    public void onResponse(FunctionalCallback2 callback, FCCommonError error, String rawResponse) {
        DetailedError errorInfo = null;
        String data = null;

        if (error != null) {
            FCSDKErrorCode errorCode = FCSDKErrorCode.find(error.errorCode.getErrorCode());
            // Returns early, so a transport error is passed on without the body being read.
            callback.onComplete(new DetailedError(errorCode, error.errorMessage, error.internalError), null);
            return;
        }

        if (rawResponse == null || rawResponse.length() <= 0) {
            errorInfo = new DetailedError(FCSDKErrorCode.SERVER_ERROR, "FCSDK server unknown error");

        } else {
            try {
                JSONObject jsonObject = new JSONObject(rawResponse);
                // optString converts a number to text, so both {"code":"200"} and {"code":200}
                // count as success.
                String code = jsonObject.optString("code");
                if ("200".equals(code)) {
                    Object obj = jsonObject.opt("data");
                    if (obj instanceof JSONObject) {
                        data = ((JSONObject) obj).toString();
                    } else if (obj instanceof String) {
                        data = (String) obj;
                    } else {
                        // A missing or JSON-null data field, an array or a number all become an
                        // empty string, so a success never passes null data.
                        data = "";
                    }
                } else {
                    String msg = jsonObject.optString("msg");
                    // The server's own code and msg are kept in an InternalError next to the
                    // generic SERVER_ERROR.
                    errorInfo = new DetailedError(FCSDKErrorCode.SERVER_ERROR, msg,
                            new com.bellefen.fcsdk.sdk.common.domain.model.InternalError(code, msg));
                }
            } catch (JSONException e) {
                errorInfo = new DetailedError(FCSDKErrorCode.SERVER_ERROR, "FCSDK server unknown error: " + e.getMessage());
            }
        }
        callback.onComplete(errorInfo, data);
    }
}
