package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.model.InternalError;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;
import com.bellefen.fcsdk.sdk.common.libs.http.FCHttpConstant;
import com.bellefen.fcsdk.sdk.common.utils.JsonUtil;
import com.bellefen.fcsdk.sdk.internal.repository.entities.risk.RiskReviewEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles a RISK_ERROR from the server for a sign-in (risk type 1) or a purchase (risk type 2).
 * A RISK_CONTROLLER_REVIEW error carries a review (RiskReviewEntity) as its message: it is
 * rechecked, and RiskRecheckCallback either hands its data back or shows the recheck dialog. A
 * RISK_CONTROLLER_REJECT error shows its message with a back button, and closing it ends in the
 * error. Any other risk error goes straight back to the callback.
 */
public final class RiskHandler {

    public static final RiskHandler INSTANCE = new RiskHandler();

    /**
     * Set when a sign-in recheck was closed with no session yet, so that the sign-in is undone
     * once it completes.
     */
    public boolean recheckPending;

    public void handleError(Activity activity, int riskType, FCSDKError error, FunctionalCallback2 callback) {
        InternalError internalError = error.getInternalError();
        String code = internalError != null ? internalError.getErrorCode() : null;
        if (FCHttpConstant.SERVER_ERROR_CODE_RISK_CONTROLLER_REVIEW.equals(code)) {
            RiskReviewEntity review = JsonUtil.toObject(error.getErrorMessage(), RiskReviewEntity.class);
            if (review == null || TextUtils.isEmpty(review.getSequenceId())) {
                FCLog.e("Risk review data is missing: " + error);
                callback.onComplete(error, null);
                return;
            }
            FCLog.i("Rechecking risk.");
            AccountTransferRepository.recheckRisk(activity, review.getSequenceId(),
                    new RiskRecheckCallback(this, callback, review, activity, riskType));
        } else if (FCHttpConstant.SERVER_ERROR_CODE_RISK_CONTROLLER_REJECT.equals(code)) {
            FCLog.i("Display risk reject dialog.");
            String message = error.getErrorMessage();
            RiskMessageDialog dialog = new RiskMessageDialog(activity, null, message,
                    new RiskRejectListener(this, riskType, message, callback));
            dialog.setOnDismissListener(new ReshowOnDismissListener());
            RatingReminderWindow.restoreAnchor();
            dialog.show();
        } else {
            callback.onComplete(error, null);
        }
    }

    /**
     * Logs a risk dialog event with the risk type, the dialog's title or message and, when given,
     * the decision status.
     */
    public static void logRiskEvent(LogEvent event, int riskType, String message, int... decisionStatus) {
        Map<String, Object> value = new HashMap<>();
        value.put("type", riskType);
        value.put("msg", message);
        if (decisionStatus.length > 0) {
            value.put("decisionStatus", decisionStatus[0]);
        }
        SdkCore.getInstance().logEventWithValue(event, new JSONObject(value).toString());
    }
}
