/*
 * Calls the common service domain, logs each request URL, and turns every response into one
 * callback call that carries either a DetailedError or the response's "data" string.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.ServerConstant;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommonServiceRequest extends BaseApiClient
{
    public CommonServiceRequest()
    {
        super(ServerConstant.getCommonServiceDomain());
    }

    @Override
    public final void onBeforeRequest(String apiUrl)
    {
        BaseApiClient.logRequest(apiUrl);
    }

    @Override
    public final void onResponse(FunctionalCallback2 callback, FCCommonError error, String result)
    {
        String content = null;

        DetailedError exception = null;

        // A transport error keeps its message and internal error, with its code translated through
        // FCSDKErrorCode.find.
        if (error != null)
        {
            FCSDKErrorCode errorCode = FCSDKErrorCode.find(error.errorCode.getErrorCode());

            exception = new DetailedError(errorCode, error.errorMessage, error.internalError);
        }
        else if (result != null && result.length() > 0)
        {
            try
            {
                JSONObject root = new JSONObject(result);

                String code = root.optString("code");

                // Only "10000" counts as success: {"code":"10000","data":"x"} yields content "x",
                // and a missing data key yields "".
                if ("10000".equals(code))
                {
                    content = root.optString("data");
                }
                else
                {
                    String errorMsg = root.optString("message");

                    // Any other code, for example "20001" with message "m", becomes SERVER_ERROR
                    // carrying "m" and keeping the code in an InternalError.
                    exception = new DetailedError(FCSDKErrorCode.SERVER_ERROR, errorMsg,
                            new com.bellefen.fcsdk.sdk.common.domain.model.InternalError(code, errorMsg));
                }
            }
            catch (JSONException e)
            {
                exception = new DetailedError(FCSDKErrorCode.SERVER_ERROR, "fcsdk server unknown error: " + e.getMessage());
            }
        }
        else
        {
            exception = new DetailedError(FCSDKErrorCode.SERVER_ERROR, "fcsdk server unknown error");
        }

        // On success the exception is null; on every failure the content stays null.
        callback.onComplete(exception, content);
    }
}
