/*
 * Receives the store's list of incomplete subscriptions and decides how the retry request ends.
 * Both fetch outcomes are logged through the purchase manager's receipt handler with the flag
 * true. A fetch error goes straight to the caller's callback with a null result, and an empty list
 * completes it with an empty PurchaseResult. Otherwise the entity and the same callback are handed
 * to PurchaseManager.retryIncompleteSubscriptions.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.PurchaseResult;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.utils.JsonUtil;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.IncompletePurchasesEntity;

import java.util.ArrayList;

public final class IncompletePurchasesCallback implements FunctionalCallback2<FCSDKError, IncompletePurchasesEntity> {

    public final FCSDK.RetryIncompleteSubscriptionsResultCallback callback;

    public final PurchaseManager restorer;

    public final Activity activity;

    public IncompletePurchasesCallback(
            PurchaseManager receiptHandler,
            FCSDK.RetryIncompleteSubscriptionsResultCallback callback,
            Activity activity) {
        this.restorer = receiptHandler;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final void onComplete(FCSDKError error, IncompletePurchasesEntity entity) {
        if (error != null) {
            AccountTransferLogger.logError(error, "Failed to fetch incomplete subscriptions: ");
            restorer.receiptHandler.logIncompletePurchaseError(error, true);
            // The caller receives the original error unchanged and no result object.
            callback.onComplete(error, null);
            return;
        }
        FCLog.i("Fetching incomplete transactions from store success.");
        FCLog.d("Incomplete subscriptions: " + JsonUtil.toJSONString(entity));

        restorer.receiptHandler.logIncompletePurchaseSuccess(entity, true);

        if (!entity.isIncompletePurchaseExist()) {
            FCLog.i("The incomplete subscription receipts don't exist.");
            // Success with nothing to retry is reported as a result holding two empty lists rather
            // than null.
            callback.onComplete(
                    null,
                    new PurchaseResult(
                            new ArrayList<>(), new ArrayList<>()));
        } else {
            // The caller's callback is passed on, so on this path this class never completes it
            // itself.
            restorer.retryIncompleteSubscriptions(
                    activity,
                    entity,
                    callback);
        }
    }
}
