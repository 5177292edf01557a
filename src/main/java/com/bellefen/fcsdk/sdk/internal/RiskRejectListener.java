/*
 * Handles results from the risk-reject dialog. Only the "close" value is acted on: the dialog is
 * dismissed, a RISK_REJECT_CLOSE event is logged with the risk code and message, and the callback
 * completes with a RISK_ERROR that carries the message and no data.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;

public final class RiskRejectListener implements ResultCallback {

    public final RiskHandler riskController;
    public final int riskCode;
    public final String message;
    public final FunctionalCallback2 callback;

    public RiskRejectListener(RiskHandler riskController, int riskCode, String message, FunctionalCallback2 callback) {
        this.riskController = riskController;
        this.riskCode = riskCode;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void onResult(RiskMessageDialog dialog, String params) {
        // Any other params value is ignored, which leaves the dialog open and the callback
        // uncalled.
        if ("close".equals(params)) {
            dialog.dismiss();

            riskController.logRiskEvent(LogEvent.RISK_REJECT_CLOSE, riskCode, message, new int[0]);

            FCLog.i("User closed risk reject dialog.");
            callback.onComplete(new DetailedError(FCSDKErrorCode.RISK_ERROR, message), null);
        }
    }
}
