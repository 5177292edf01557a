/*
 * Handles the result of a store purchase. A store error becomes a DetailedError, which is logged
 * and sent to the purchase manager's error path. On success, the store transaction id replaces the
 * entity id when present, and the result is logged in several forms. The receipt is then sent for
 * server verification through a PurchaseVerifyCallback that holds this callback and the result.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.Product;
import com.bellefen.fcsdk.sdk.PurchaseResultAdapter;
import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StorePurchaseResult;
import com.bellefen.fcsdk.sdk.common.utils.JsonUtil;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.CreatePurchaseResponseEntity;

public final class StorePurchaseCallback implements FunctionalCallback2<FCCommonError, StorePurchaseResult> {
    public final Activity activity;
    public final PurchaseResultAdapter callback;
    public final CreatePurchaseResponseEntity entity;
    public final Product product;
    public final PurchaseManager purchaseHelper;

    public StorePurchaseCallback(Activity activity, PurchaseResultAdapter callback, Product product, PurchaseManager purchaseHelper, CreatePurchaseResponseEntity entity) {
        this.purchaseHelper = purchaseHelper;
        this.product = product;
        this.entity = entity;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final void onComplete(FCCommonError commonError, StorePurchaseResult result) {
        if (commonError != null) {
            // The error keeps the store's message and internal error; only the code is mapped to
            // FCSDKErrorCode.
            FCSDKErrorCode errorCode = FCSDKErrorCode.find(commonError.errorCode.getErrorCode());
            DetailedError error = new DetailedError(errorCode, commonError.errorMessage, commonError.internalError);
            FCLog.e("Failed to purchase from store: " + error);
            PurchaseLogger.logStorePurchaseError(this.product, false, this.entity.getId(), error);
            PurchaseManager.completeWithError(this.purchaseHelper, error, this.callback);
            return;
        }
        FCLog.i("Store purchase successfully.");
        FCLog.d("Store purchase result: " + JsonUtil.toJSONString(result));
        // Replacing the id here means every later log and the verification request use the store
        // transaction id; an empty transaction id keeps the current id.
        if (result != null && !TextUtils.isEmpty(result.getTransactionId())) {
            this.entity.setId(result.getTransactionId());
        }
        PurchaseLogger.logProductInfoUnequal(this.activity, this.entity.getId(), this.product, result);
        PurchaseLogger.logStorePurchaseSuccess(this.product, result, this.entity.getId(), false);
        PurchaseLogger.logPaySuccess(this.product, result, this.entity.getId(), false);
        // Reads the store order id, receipt and user id from the result, which must be non-null on
        // this path.
        AccountTransferRepository.getInstance().verifyPurchaseReceipt(this.product, result.getStoreOrderId(), result.getReceipt(), result.getUserId(), this.entity.getId(), new PurchaseVerifyCallback(this, result));
    }
}
