/*
 * Continues a purchase once the user's minority information binding completes. Success starts
 * purchase creation with a CreatePurchaseCallback that carries the same owner, activity, product,
 * order id and result adapter. Failure logs the error and ends the purchase through
 * PurchaseManager.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.PurchaseResultAdapter;
import com.bellefen.fcsdk.sdk.Product;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;

public final class PurchaseBindCallback implements FunctionalCallback2 {
    public final PurchaseManager owner;
    public final Activity activity;
    public final Product product;
    public final String orderId;
    public final PurchaseResultAdapter callback;

    public PurchaseBindCallback(PurchaseManager owner, Activity activity, Product product, String orderId, PurchaseResultAdapter callback) {
        this.owner = owner;
        this.activity = activity;
        this.product = product;
        this.orderId = orderId;
        this.callback = callback;
    }

    @Override
    public final void onComplete(Object p, Object q) {
        // The first argument is the error and the second the bind id; a null error alone decides
        // success.
        FCSDKError error = (FCSDKError) p;
        String bindId = (String) q;
        boolean isBindingOk = error == null;
        if (isBindingOk) {
            // User minority info is binded successfully, we can trigger purchase now.
            FCLog.i("User minority info bind successfully.");
            FCLog.i("Creating purchase transaction.");
            // Passing the full context on lets the next callback finish or fail this same purchase
            // for the caller.
            AccountTransferRepository.getInstance().createPurchase(product, orderId,
                    new CreatePurchaseCallback(owner, activity, product, orderId, callback));
        } else {
            // A failed binding is recorded as a failed transaction creation for this product
            // before the error reaches the caller.
            PurchaseLogger.logPurchaseTransactionCreatedError(product);
            PurchaseManager.completeWithError(owner, error, callback);
        }
    }
}
