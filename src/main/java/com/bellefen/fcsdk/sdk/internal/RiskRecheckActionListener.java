/*
 * Reacts to the buttons of a risk message dialog for one recheck. Close logs the event, and when
 * the decision status is 2 it treats the recheck as blocking. For recheck type 1 it signs a
 * signed-in user out, or leaves recheckPending set on the handler, and it reports a risk error
 * carrying the dialog title. Any other status passes resultData to the callback as success. go_cs
 * opens customer service, and go_face and other values do nothing.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;
import com.bellefen.fcsdk.sdk.internal.repository.entities.risk.RiskRecheckEntity;
import com.google.gson.JsonElement;

/**
 * 风控dialog结果回调
 */
public final class RiskRecheckActionListener implements ResultCallback {

    public final RiskHandler manager;

    public final RiskRecheckEntity riskInfo;

    public final int recheckType;

    public final Activity activity;

    public final FunctionalCallback2 callback;

    public final JsonElement resultData;

    public RiskRecheckActionListener(RiskHandler manager, final int recheckType,
                              final RiskRecheckEntity riskInfo, final Activity activity,
                              final FunctionalCallback2 callback, final JsonElement resultData) {
        this.manager = manager;
        this.recheckType = recheckType;
        this.riskInfo = riskInfo;
        this.activity = activity;
        this.callback = callback;
        this.resultData = resultData;
    }

    @Override
    public void onResult(RiskMessageDialog view, String which) {
        switch (which) {
            case "close":
                view.dismiss();
                RiskHandler.logRiskEvent(LogEvent.RISK_RECHECK_CLOSE, recheckType, riskInfo.getTitle(),
                        riskInfo.getDecisionStatus());
                FCLog.i("User closed risk recheck dialog.");
                if (2 == riskInfo.getDecisionStatus()) {
                    if (1 == recheckType) {
                        // A signed-in user is signed out at once and the pending flag cleared;
                        // with no session only recheckPending is set.
                        if (SessionManager.getInstance().isSignedIn()) {
                            manager.recheckPending = false;
                            SdkComponents.getInstance().signInManager.signOut(activity);
                        } else {
                            manager.recheckPending = true;
                        }
                    }
                    // With a null callback, close ends after logging and any sign-out, and no
                    // result is delivered.
                    if (null != callback) {
                        final FCSDKError error = new DetailedError(FCSDKErrorCode.RISK_ERROR,
                                riskInfo.getTitle());
                        FCLog.e(error.getErrorMessage());
                        callback.onComplete(error, null);
                    }
                } else {
                    if (null != callback) {
                        callback.onComplete(null, resultData);
                    }
                }
                break;
            case "go_cs":
                final CustomerServiceManager customerServiceManager =
                        CustomerServiceManager.getInstance();
                // The risk dialog stays open while customer service is shown.
                customerServiceManager.showCustomerService(activity);
                break;
            case "go_face":
                break;
            default:
        }
    }
}
