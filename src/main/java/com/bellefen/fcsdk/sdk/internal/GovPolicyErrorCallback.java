/*
 * Turns a failed government policy request into a real-name check: the internal error's code and
 * message are put in a JSON object and passed to the manager's checkRealNameAuth.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.model.InternalError;
import com.bellefen.fcsdk.sdk.common.utils.JsonUtil;

import org.json.JSONObject;

public final class GovPolicyErrorCallback implements FunctionalCallback2<FCSDKError, String> {
    public final Activity activity;
    public final GovernmentPolicyManager manager;

    public GovPolicyErrorCallback(GovernmentPolicyManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void onComplete(FCSDKError error, String s) {
        InternalError internalError;
        // A null error, or an error with no internal error code, makes this callback do nothing;
        // the success string is never read.
        if (error != null) {
            FCLog.d("government policy requestTicktock error: " + JsonUtil.toJSONString(error));
            if ((internalError = error.getInternalError()) != null && internalError.getErrorCode() != null) {
                try {
                    JSONObject officalResp = new JSONObject();
                    officalResp.put("code", internalError.getErrorCode());
                    officalResp.put("message", internalError.getErrorMessage());
                    FCLog.d("errorMessage: " + internalError.getErrorMessage());
                    this.manager.checkRealNameAuth(this.activity, officalResp);
                } catch (Exception exp) {
                    FCLog.e(exp.getMessage(), exp);
                }
            }
        }
    }
}
