/*
 * Receives the incomplete one-time purchases fetched from the store for PurchaseManager and picks
 * the next step. A fetch error is logged and forwarded unchanged. A result with no incomplete
 * purchases completes the callback with an empty PurchaseResult. Otherwise the purchases go to
 * PurchaseManager.retryIncompletePurchases, which validates and consumes them and completes the
 * same callback. autoRecoverOrders creates this callback for its one-time purchase pass.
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

public final class IncompleteRestoreCallback implements FunctionalCallback2 {

    public final PurchaseManager owner;
    public final FCSDK.RetryIncompletePurchasesCallback callback;
    public final Activity activity;

    public IncompleteRestoreCallback(final PurchaseManager owner, final FCSDK.RetryIncompletePurchasesCallback callback, final Activity activity) {
        this.owner = owner;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final void onComplete(Object errorValue, Object successValue) {
        final FCSDKError err = (FCSDKError) errorValue;
        final IncompletePurchasesEntity purchases = (IncompletePurchasesEntity) successValue;

        // Returning here keeps the retry path from running when the fetch failed.
        if (err != null) {
            AccountTransferLogger.logError(err, "Failed to fetch incomplete transactions: ");
            owner.receiptHandler.logIncompletePurchaseError(err, false);
            this.callback.onComplete(err, null);
            return;
        }

        FCLog.i("Fetching incomplete transactions from store success.");
        FCLog.d("Incomplete purchases: " + JsonUtil.toJSONString(purchases));
        owner.receiptHandler.logIncompletePurchaseSuccess(purchases, false);
        // Nothing to retry still counts as success: the caller gets two empty lists rather than an
        // error.
        if (!purchases.isIncompletePurchaseExist()) {
            FCLog.i("The incomplete purchase receipts don't exist.");
            this.callback.onComplete(null, new PurchaseResult(new ArrayList<>(), new ArrayList<>()));
        } else {
            owner.retryIncompletePurchases(this.activity, purchases, this.callback);
        }
    }
}
