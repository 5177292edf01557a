/*
 * Handles the second step of a subscription purchase, which is the server's check of a store
 * receipt. On failure it logs the error and ends the purchase through PurchaseManager with the
 * parent's callback. On success it logs the result and asks SdkCore to finish the purchase for
 * that one order id, with PurchaseConsumeCallback receiving the outcome.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StorePurchaseResult;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.SubscribeVerifyEntity;

import java.util.Collections;
import java.util.List;

/**
 * 验证服务端回调。
 */
public final class ReceiptVerifyCallback implements FunctionalCallback2 {

  public final SubscribePurchaseCallback parent;
  public final StorePurchaseResult result;

  public ReceiptVerifyCallback(SubscribePurchaseCallback parent, StorePurchaseResult result) {
    this.parent = parent;
    this.result = result;
  }

  @Override
  public void onComplete(Object error, Object data) {
    FCSDKError serverError = (FCSDKError) error;
    SubscribeVerifyEntity entity = (SubscribeVerifyEntity) data;
    if (serverError != null) {
      AccountTransferLogger.logError(serverError, "Failed to validate receipts from server: ");
      PurchaseLogger.logPurchaseVerifyError(parent.product, true, null, serverError);
      PurchaseManager.completeWithError(parent.manager, serverError, parent.callback);
      return;
    }

    FCLog.i("Server validate receipts successfully.");
    PurchaseLogger.logPurchaseVerifySuccess(parent.product, result, null, true);

    // Only the result's original order id is listed. The same immutable list goes to both
    // finishPurchaseAsync and PurchaseConsumeCallback, so both see the same ids.
    List<String> succOrderIdList = Collections.singletonList(result.getOriginalOrderId());
    // 验证成功，进行消耗
    SdkCore.getInstance().finishPurchaseAsync(parent.activity,
        true, null, result.getReceipt(),
        succOrderIdList, new PurchaseConsumeCallback(this, succOrderIdList));
  }
}
