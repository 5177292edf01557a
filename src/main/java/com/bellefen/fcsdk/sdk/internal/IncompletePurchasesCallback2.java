/*
 * Converts the store's incomplete-purchase result into the SDK's public form and forwards it to
 * the wrapped callback. Errors become a DetailedError with a null list, and each store transaction
 * becomes a PurchaseTransaction.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.PurchaseResult;
import com.bellefen.fcsdk.sdk.PurchaseTransaction;
import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StoreIncompletePurchases;

import java.util.ArrayList;
import java.util.List;

public final class IncompletePurchasesCallback2 implements FunctionalCallback2 {
    public final FunctionalCallback2 callback;

    public IncompletePurchasesCallback2(FunctionalCallback2 cb) {
        callback = cb;
    }

    @Override
    public final void onComplete(Object obj, Object obj2) {
        FCCommonError error = (FCCommonError) obj;
        StoreIncompletePurchases incompletePurchases = (StoreIncompletePurchases) obj2;
        if (error != null) {
            // The common error code is mapped to FCSDKErrorCode by its numeric value, keeping the
            // message and internal error.
            FCSDKErrorCode errorCode = FCSDKErrorCode.find(error.errorCode.getErrorCode());
            DetailedError detailedError = new DetailedError(errorCode, error.errorMessage, error.internalError);
            FCLog.e("Failed to fetch incomplete transactions: " + detailedError);
            callback.onComplete(detailedError, null);
            return;
        }

        FCLog.i("Fetching incomplete transactions from store success.");
        // No purchases is reported as success with an empty list rather than null, so callers can
        // iterate the result without a null check.
        if (incompletePurchases == null || !incompletePurchases.isIncompletePurchaseExist()) {
            FCLog.i("Incomplete transactions don't exist.");
            callback.onComplete(null, new ArrayList<PurchaseTransaction>());
            return;
        }

        List<PurchaseTransaction> transactions = new ArrayList<>();
        for (StoreIncompletePurchases.Transaction trans : incompletePurchases.getIncompletePurchaseInfoList()) {
            // Enum valueOf requires the store state string to match a PurchaseState constant name
            // exactly; otherwise it throws IllegalArgumentException and nothing is forwarded.
            PurchaseResult.PurchaseState purchaseState = PurchaseResult.PurchaseState.valueOf(trans.getState());
            // The first two fields are left null; only the store order id, product id, state and
            // original order id come from the store record.
            PurchaseTransaction result = new PurchaseTransaction(null, null,
                    trans.getStoreOrderId(), trans.getProductId(), purchaseState, trans.getOriginalOrderId());
            transactions.add(result);
        }
        FCLog.i("Incomplete transactions exist, size: " + transactions.size());
        callback.onComplete(null, transactions);
    }
}
