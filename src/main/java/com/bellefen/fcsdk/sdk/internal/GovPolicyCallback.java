/*
 * Handles the government policy response for an activity. On failure it calls setGovernmentTimer
 * with false. On success it stores the popup URL in the manager's ticket field, then either starts
 * a real-name check or calls setGovernmentTimer with true.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.utils.JsonUtil;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.GovPolicyEntity;

import org.json.JSONObject;

public final class GovPolicyCallback implements FunctionalCallback2<FCSDKError, GovPolicyEntity> {
    public final Activity activity;
    public final GovernmentPolicyManager manager;

    public GovPolicyCallback(GovernmentPolicyManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void onComplete(FCSDKError error, GovPolicyEntity dataEntity) {
        if (error != null) {
            this.manager.setGovernmentTimer(this.activity, false);
            return;
        }
        FCLog.d("request government policy success: " + JsonUtil.toJSONString(dataEntity));
        try {
            this.manager.ticket = dataEntity.getPopupUrl();
            if (dataEntity.isEnablePopup()) {
                // Skippable popups map to code 9991900 and non-skippable ones to 9991901. The code
                // reaches checkRealNameAuth in the same JSON shape the error path builds from
                // server errors.
                int code = dataEntity.isPopupSkippable() ? 9991900 : 9991901;
                JSONObject officalResp = new JSONObject();
                officalResp.put("code", code);
                this.manager.checkRealNameAuth(this.activity, officalResp);
            } else {
                this.manager.setGovernmentTimer(this.activity, true);
            }
        } catch (Exception exp) {
            // Any exception in this block, including one from checkRealNameAuth, falls back to
            // setGovernmentTimer with false.
            exp.printStackTrace();
            this.manager.setGovernmentTimer(this.activity, false);
        }
    }
}
