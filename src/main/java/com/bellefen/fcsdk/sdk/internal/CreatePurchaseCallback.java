/*
 * Handles the server reply to a purchase-creation request. On success it passes the response to
 * PurchaseManager.onTransactionCreated; on failure it logs the error and branches by error code. A
 * minority-not-bound error may open a confirm dialog that receives three handler objects built
 * from the same manager, product, session and caller callback. A risk error is handed to
 * RiskHandler with a review callback that carries the same purchase context, and any other error
 * is reported to the caller directly.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.Product;
import com.bellefen.fcsdk.sdk.PurchaseResultAdapter;
import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.MinorityTextEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.CreatePurchaseResponseEntity;

import org.json.JSONObject;

/**
 * The fields hold the purchase context so the error branches can build handlers that resume or
 * report the purchase.
 */
public final class CreatePurchaseCallback implements FunctionalCallback2 {
    public final PurchaseResultAdapter purchaseCallback;
    public final String sessionId;
    public final Product product;
    public final Activity activity;
    public final PurchaseManager manager;

    public CreatePurchaseCallback(PurchaseManager manager, Activity activity, Product product, String sessionId,
                           PurchaseResultAdapter purchaseCallback) {
        this.purchaseCallback = purchaseCallback;
        this.sessionId = sessionId;
        this.product = product;
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public final void onComplete(Object obj, Object obj2) {
        FCSDKError error = (FCSDKError) obj;
        CreatePurchaseResponseEntity response = (CreatePurchaseResponseEntity) obj2;
        if (error != null) {
            // Runs for every error code before the branch picks a handler.
            AccountTransferLogger.logError(error, "Failed to create transaction id from server: ");
            // Minority not bound: if confirm text exists, a confirm dialog picks the next step
            // through its reject, retry and result handlers, and nothing is logged here.
            // Without text, the failed transaction is logged and the error returned.
            if (error.getErrorCode() == FCSDKErrorCode.PURCHASE_MINORITY_NOT_BIND.getErrorCode()) {
                FCLog.e("User minority info has not been bound.");
                MinorityTextEntity minorityText = MinorityTextHolder.minorityTextEntity;
                // The confirm dialog is shown only when stored minority text exists and its
                // content is non-empty.
                if (minorityText != null && !TextUtils.isEmpty(minorityText.getContent())) {
                    MinorityConfirmDialog confirmDialog = new MinorityConfirmDialog(activity);
                    confirmDialog.closeInfo = new PurchaseResultHolder(manager, product, error, purchaseCallback);
                    confirmDialog.confirmInfo = new PurchaseContext(manager, activity, product, sessionId, purchaseCallback);
                    confirmDialog.rejectInfo = new PurchaseContext2(manager, product, error, purchaseCallback, activity, sessionId);
                    confirmDialog.show();
                } else {
                    FCLog.e("Minority confirm text is empty.");
                    PurchaseLogger.logPurchaseTransactionCreatedError(product);
                    purchaseCallback.onComplete(error);
                }
            } else if (error.getErrorCode() == FCSDKErrorCode.RISK_ERROR.getErrorCode()) {
                // The caller's callback is not called on this path; it is passed on inside
                // RiskReviewCallback together with the purchase context.
                RiskHandler.INSTANCE.handleError(activity, 2, error,
                        new RiskReviewCallback(manager, activity, product, sessionId, purchaseCallback));
            } else {
                // Other errors log the failed transaction before reporting it to the caller.
                PurchaseLogger.logPurchaseTransactionCreatedError(product);
                purchaseCallback.onComplete(error);
                // The caller already has the error at this point. This extra step runs only in the
                // CN region when the purchase limit is reached, and forwards a JSON object holding
                // the code string and the server message to the real-name check.
                GovernmentPolicyManager notifier = GovernmentPolicyManager.INSTANCE;
                int errorCode = error.getErrorCode();
                String errorMessage = error.getErrorMessage();
                try {
                    if (CommonCapabilities.getInstance().isRegionCN()
                            && errorCode == FCSDKErrorCode.PURCHASE_REACHED_LIMIT.getErrorCode()) {
                        JSONObject object = new JSONObject();
                        object.put("code", "9993000");
                        object.put("message", errorMessage);
                        notifier.checkRealNameAuth(activity, object);
                    }
                } catch (Exception e) {
                    // Any failure while building the JSON or during the check is logged and
                    // swallowed, so it cannot change the result already delivered.
                    FCLog.e(e.getMessage(), e);
                }
            }
            return;
        }
        // Reached only when there is no error.
        PurchaseManager.onTransactionCreated(manager, activity, response, product, sessionId, purchaseCallback);
    }
}
