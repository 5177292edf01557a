/*
 * Handles a risk recheck result. An error is logged and forwarded. Decision status 0 passes the
 * original review data to the callback. Any other status shows a RiskMessageDialog whose action
 * listener gets the handler, risk type, recheck entity, activity, callback and review data so it
 * can continue the flow. The callback may be null, in which case error and pass outcomes are
 * dropped.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.app.Dialog;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.internal.repository.entities.risk.RiskRecheckEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.risk.RiskReviewEntity;
import com.google.gson.JsonElement;

public final class RiskRecheckCallback implements FunctionalCallback2 {
  public final RiskHandler dialogHandler;
  public final FunctionalCallback2 callback;
  public final RiskReviewEntity reviewEntity;
  public final Activity activity;
  public final int riskType;

  public RiskRecheckCallback(
      RiskHandler dialogHandler,
      FunctionalCallback2 callback,
      RiskReviewEntity reviewEntity,
      Activity activity,
      int riskType) {
    this.dialogHandler = dialogHandler;
    this.callback = callback;
    this.reviewEntity = reviewEntity;
    this.activity = activity;
    this.riskType = riskType;
  }

  @Override
  public final void onComplete(Object errorObject, Object resultObject) {
    FCSDKError error = (FCSDKError) errorObject;
    RiskRecheckEntity entity = (RiskRecheckEntity) resultObject;
    if (error != null) {
      AccountTransferLogger.logError(error, "Risk rechecking failed: ");
      if (callback != null) {
        callback.onComplete(error, null);
      }
    } else {
      FCLog.i("Risk status: " + entity.getDecisionStatus());
      // Only status 0 counts as passed; for example, status 1 or -1 both lead to the dialog.
      if (entity.getDecisionStatus() == 0) {
        if (callback != null) {
          // Passes the data from the earlier review, not from this recheck entity.
          callback.onComplete(null, reviewEntity.getData());
        }
      } else {
        JsonElement data = reviewEntity.getData();
        FCLog.i("Display risk recheck dialog.");
        Dialog dialog =
            new RiskMessageDialog(
                activity,
                entity,
                new RiskRecheckActionListener(dialogHandler, riskType, entity, activity, callback, data));
        // As in the other dialogs here, the reminder window anchor is restored right before
        // showing.
        dialog.setOnDismissListener(new ReshowOnDismissListener());
        RatingReminderWindow.restoreAnchor();
        dialog.show();
      }
    }
  }
}
