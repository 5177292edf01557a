/*
 * Adapts the store's incomplete-purchase result into SDK types before passing it to the wrapped
 * callback. An FCCommonError becomes a DetailedError whose code is looked up from its numeric
 * error code. On success, each store transaction becomes a PurchaseTransaction with its state
 * string mapped to PurchaseResult.PurchaseState. The transactions are bundled with the receipt
 * JSON in an IncompletePurchasesEntity.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.PurchaseResult;
import com.bellefen.fcsdk.sdk.PurchaseTransaction;
import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StoreIncompletePurchases;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.IncompletePurchasesEntity;

import java.util.ArrayList;

public final class IncompletePurchasesCallback3 implements FunctionalCallback2 {
  public final FunctionalCallback2 callback;

  public IncompletePurchasesCallback3(FunctionalCallback2 callback) {
    this.callback = callback;
  }

  @Override
  public final void onComplete(Object a, Object b) {
    FCCommonError error = (FCCommonError) a;
    StoreIncompletePurchases result = (StoreIncompletePurchases) b;
    if (error != null) {
      // The message and internal error carry over unchanged; only the code is translated to
      // FCSDKErrorCode.
      FCSDKErrorCode errorCode = FCSDKErrorCode.find(error.errorCode.getErrorCode());
      DetailedError sdkError =
          new DetailedError(errorCode, error.errorMessage, error.internalError);
      callback.onComplete(sdkError, null);
    } else {
      // A null result, or one reporting no incomplete purchases, still completes as success, with
      // an entity whose receipt and list are both null rather than an error.
      if (result != null && result.isIncompletePurchaseExist()) {
        String receiptJsonString = result.getReceiptJsonString();
        ArrayList<PurchaseTransaction> transactions = new ArrayList<>();
        for (StoreIncompletePurchases.Transaction tx : result.getIncompletePurchaseInfoList()) {
          // valueOf needs the state string to match a constant name exactly; any other string
          // throws IllegalArgumentException out of onComplete and the callback is not called.
          PurchaseResult.PurchaseState state = PurchaseResult.PurchaseState.valueOf(tx.getState());
          PurchaseTransaction ts =
              new PurchaseTransaction(
                  tx.getUserId(),
                  tx.getTransactionId(),
                  tx.getStoreOrderId(),
                  tx.getProductId(),
                  state,
                  tx.getOriginalOrderId());
          transactions.add(ts);
        }
        IncompletePurchasesEntity entity =
            new IncompletePurchasesEntity(receiptJsonString, transactions);
        callback.onComplete(null, entity);
      } else {
        IncompletePurchasesEntity entity = new IncompletePurchasesEntity(null, null);
        callback.onComplete(null, entity);
      }
    }
  }
}
